/*
 * Shows a grid of thumbnails fetched from the server, then runs a server-driven check before the
 * user may go on. onCreate reads the "typeCd" extra and requests the image list. On a non-empty
 * reply it starts checkUserStatus(false) for code 1 or verifyRequiredApps for other codes, then
 * fills the grid. verifyRequiredApps asks which packages must be installed and calls
 * checkUserStatus(true) once all are present. Request callbacks hide the shared progress dialog,
 * either directly or through showErrorDialog.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class UserListActivity extends AppCompatActivity
{
  @BindView(R.id.thumbnailGrid)
  GridView thumbnailGrid;

  /**
   * The request mode comes from the intent's "typeCd" extra. 0 stops onCreate, 1 goes straight to
   * the status check, 2 and 3 choose the required-apps query, and any other value ends in the
   * error dialog.
   */
  private int typeCode;
  /**
   * This list is shared with the adapter; the image-list callback appends to it and then notifies
   * the adapter.
   */
  private final List<ThumbnailItem> thumbnailItems = new ArrayList<>();
  private ThumbnailAdapter thumbnailAdapter;
  private ApiService apiService;

  /**
   * Set by the required-apps callback for the first missing package and read later by that
   * dialog's OK handler.
   */
  private String marketUrl;


  /**
   * Hides any open progress dialog first so the alert is not left behind it.
   */
  private void showErrorDialog()
  {
    AppUtils.hideProgressDialog();

    AppUtils.showAlertDialog(this, R.string.dialogError,
        R.string.dialogErrorMessage, R.string.dialogOk);
  }

  private void checkUserStatus(boolean isToAuth)
  {
    // Sends 1 when called after the required-apps check and 0 when called straight from the image
    // list.
    Call<String> inspectCall = apiService.inspectNothing(isToAuth? 1 : 0);
    inspectCall.enqueue(new Callback<String>()
    {
      @Override
      public void onResponse(Call<String> call, Response<String> response)
      {
        boolean success = false;

        if (response.isSuccessful())
        {
          ArrayList<String> strings = AppUtils.parseStringList(response.body());
          // Success needs exactly two entries, the first equal to "SUCCESS". For example,
          // ["SUCCESS", "Welcome"] shows "Welcome" in a non-cancelable dialog whose OK closes the
          // activity. Any other shape, or an HTTP error, shows the error dialog.
          if (strings.size() == 2)
          {
            if (strings.get(0).equals("SUCCESS"))
            {
              AppUtils.hideProgressDialog();
              success = true;

              new AlertDialog.Builder(UserListActivity.this)
                  .setMessage(strings.get(1)).setCancelable(false)
                  .setPositiveButton(R.string.dialogOk, (dialog, which) -> finishActivity(dialog, which))
                  .show();

            }
          }
        }
        if (!success)
          showErrorDialog();
      }

      private void finishActivity(DialogInterface dialog, int which)
      {
        UserListActivity.this.finish();
      }

      @Override
      public void onFailure(Call<String> call, Throwable t)
      {
        DebugLog.debugWithTag("onFailure", " Throwable " + t);

        showErrorDialog();
      }
    });
  }

  private void verifyRequiredApps()
  {
    Call<String> verifyCall = null;
    // Code 3 also sends this device's ANDROID_ID and the app's package name; codes other than 2
    // and 3 show the error dialog without sending a request.
    if (typeCode == 2)
    {
      verifyCall = apiService.inspectOtherTransition(1);
    } else if (typeCode == 3)
    {
      String androidId = Settings.Secure.getString(getContentResolver(),
          Settings.Secure.ANDROID_ID);

      verifyCall = apiService.inspectSelfTransition(1, androidId, getPackageName());
    } else {
      showErrorDialog();
      return;
    }

    verifyCall.enqueue(new Callback<String>()
    {
      @Override
      public void onResponse(Call<String> call, Response<String> response)
      {
        AppUtils.hideProgressDialog();

        if (response.isSuccessful())
        {
          ArrayList<ArrayList<String>> arrayStrings = AppUtils.parseStringTable(response.body());
          // An empty table only hides the progress dialog, leaving the user on the grid.
          if (arrayStrings.size() > 0)
          {
            boolean someApkNotInstalled = false;

            PackageManager pm = UserListActivity.this.getApplicationContext().getPackageManager();
            // Each row holds a package name in column 0, a message in column 1 and optionally a
            // URL in column 2. getApplicationInfo throws when the package is not installed.
            for (ArrayList<String> arrayStrArrays : arrayStrings)
            {
              try
              {
                pm.getApplicationInfo(arrayStrArrays.get(0), PackageManager.GET_META_DATA);
                DebugLog.debug("app found");
              } catch (PackageManager.NameNotFoundException e)
              {
                someApkNotInstalled = true;
                // The row's own URL is used only when it has a non-empty third column and a non-empty
                // message; otherwise a market link is built from the package name.
                if (arrayStrArrays.size() > 2 && !arrayStrArrays.get(1).equals("") && !arrayStrArrays.get(2).equals(""))
                  marketUrl = arrayStrArrays.get(2);
                else
                  marketUrl = "market://details?id=" + arrayStrArrays.get(0);
              }

              if (someApkNotInstalled)
              {
                new AlertDialog.Builder(UserListActivity.this)
                    .setMessage(arrayStrArrays.get(1)).setCancelable(false)
                    .setPositiveButton(R.string.dialogOk, (dialog, which) -> openMarketPage(dialog, which)).show();

                // Stops at the first missing package, so only one dialog is shown and a later row
                // cannot overwrite marketUrl.
                break;
              }
            }

            // The flow reaches the status check only when every listed package is installed, and
            // it shows the progress dialog again first.
            if (!someApkNotInstalled)
            {
              AppUtils.showProgressDialog(UserListActivity.this, getString(R.string.loadingMessage));
              checkUserStatus(true);
            }
          }
        } else
          showErrorDialog();
      }

      private void openMarketPage(DialogInterface dialog, int which)
      {
        startActivity(new Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse(marketUrl)));
      }

      @Override
      public void onFailure(Call<String> call, Throwable t)
      {
        DebugLog.debugWithTag("onFailure", " Throwable " + t);

        AppUtils.hideProgressDialog();

        showErrorDialog();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_list);
    ButterKnife.bind(this);

    apiService = ((AppController) getApplication()).getApiService();

    // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    typeCode = getIntent().getIntExtra("typeCd", 0);
    // Without a type code the adapter is never created and no request is sent.
    if (typeCode == 0)
    {
      AppUtils.showAlertDialog(this, R.string.dialogError,
          R.string.dialogErrorMessage, R.string.dialogOk);
      return;
    }

    thumbnailAdapter = new ThumbnailAdapter(this, R.layout.search_thumbnail_item, thumbnailItems);
    thumbnailGrid.setAdapter(thumbnailAdapter);

    // Load the Image list to grid view
    AppUtils.showProgressDialog(this, getString(R.string.loadingMessage));
    Call<String> imageListCall = apiService.inspectImageList();
    imageListCall.enqueue(new Callback<String>()
    {
      @Override
      public void onResponse(Call<String> call, Response<String> response)
      {
        AppUtils.hideProgressDialog();

        if (response.isSuccessful())
        {
          ArrayList<ArrayList<String>> arrayStrings = AppUtils.parseStringTable(response.body());
          if (arrayStrings.size() != 0)
          {
            // The follow-up check is queued before the grid is filled, and its reply arrives in a
            // later callback.
            if (typeCode == 1)
              checkUserStatus(false);
            else
              verifyRequiredApps();

            for (ArrayList<String> arrayStrArrays : arrayStrings)
            {
              // Rows with no columns are skipped; only column 0, the image URL, is kept.
              if (arrayStrArrays.size() > 0)
              {
                ThumbnailItem item = new ThumbnailItem();
                item.url = arrayStrArrays.get(0);
                thumbnailItems.add(item);
              }
            }
            // This call is needed because the list is changed directly rather than through the
            // adapter's add methods.
            thumbnailAdapter.notifyDataSetChanged();
          } else
            showErrorDialog();
        } else
          showErrorDialog();
      }

      @Override
      public void onFailure(Call<String> call, Throwable t)
      {
        DebugLog.debugWithTag("onFailure", " Throwable " + t);

        AppUtils.hideProgressDialog();

        showErrorDialog();
      }
    });
  }

  private static class ThumbnailItem
  {
    public String url;
  }

  class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem>
  {
    ThumbnailAdapter(Context context, int textViewResourceId,
                     List<ThumbnailItem> objects)
    {
      super(context, textViewResourceId, objects);
    }

    /**
     * Counts the activity's list, which is the same list that was passed to the superclass.
     */
    @Override
    public int getCount()
    {
      return thumbnailItems.size();
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      ViewHolder vh;
      // A recycled row view carries the ViewHolder that was set as its tag when it was first
      // inflated.
      if (convertView != null)
      {
        vh = (ViewHolder) convertView.getTag();
      } else
      {
        convertView = getLayoutInflater().inflate(
            R.layout.search_thumbnail_item, parent, false);
        vh = new ViewHolder(convertView);
        convertView.setTag(vh);
      }

      // Captured as a final local so the Picasso callback hides this cell's bar; if the load
      // fails, the bar stays visible.
      final ProgressBar progressBar = vh.progressBar;

      ThumbnailItem item = getItem(position);

      // Load the thumbnail image
      if (item != null)
      {
        vh.thumbnailItem.setVisibility(View.VISIBLE);
        Picasso.with(vh.thumbnailItem.getContext()).load(item.url).into
            (vh.thumbnailItem, new com.squareup.picasso.Callback()
            {
              @Override
              public void onError()
              {
              }

              @Override
              public void onSuccess()
              {
                progressBar.setVisibility(View.GONE);
              }
            });
      }

      return convertView;
    }

    public class ViewHolder
    {
      @BindView(R.id.thumbnailItem)
      ImageView thumbnailItem;

      @BindView(R.id.progressBar)
      ProgressBar progressBar;

      /**
       * ButterKnife fills thumbnailItem and progressBar from v through the generated binding
       * class.
       */
      public ViewHolder(View v)
      {
        ButterKnife.bind(this, v);
      }
    }
  }
}
