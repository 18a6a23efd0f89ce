/*
 * Shows the user's favorites as a history tab. onCreateView wires the shared tab bar, a list using
 * SearchListFragment's row adapter over rowItems, and a reload button, then loads at once. Loading
 * goes through SearchListFragment.loadRows. A long press asks for confirmation and sends a
 * removal; the row leaves rowItems only after a SUCCESS reply. Error dialogs come from
 * MainActivity, so this fragment must be hosted there.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The history screen's favorite tab. A row opens the profile; a long press offers to remove the
 * user from the favorites.
 */
public class FavoriteFragment extends Fragment {

    /**
     * The same list is handed to the adapter and to loadRows; removeFavorite edits it in place and
     * then notifies the adapter.
     */
    private final List<SearchListFragment.RowItem> rowItems = new ArrayList<>();
    private SearchListFragment.RowAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);

        // A detached fragment returns a bare view with no list, listeners or load.
        if (getActivity() == null) {
            return view;
        }

        VisitLogFragment.setupTabs(this, view, R.id.btnTabFavorite);
        adapter = new SearchListFragment.RowAdapter(getActivity(), rowItems);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Positions index rowItems directly, so they match only while the adapter shows this list
        // unchanged.
        listView.setOnItemClickListener((parent, itemView, position, id) -> SearchListFragment.openProfile(this, rowItems.get(position).userId, "Favorite"));
        listView.setOnItemLongClickListener((parent, itemView, position, id) -> {
            confirmRemove(rowItems.get(position));
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
        view.findViewById(R.id.btnReload).setOnClickListener(v -> loadFavorites());

        loadFavorites();
        return view;
    }

    private void loadFavorites() {
        // Sends the one-time key from PREFS; rowItems and adapter are passed so the loaded rows
        // land in the shown list.
        SearchListFragment.loadRows(this, ((AppController) getActivity().getApplication()).getApiService().getFavorites(
                AppUtils.getString(getActivity(), "PREFS", "ONETIME_KEY")), rowItems, adapter, true);
    }

    private void confirmRemove(SearchListFragment.RowItem item) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialogRemoveFavorite))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> removeFavorite(item))
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    /**
     * favorites/remove; SUCCESS drops the row.
     */
    private void removeFavorite(SearchListFragment.RowItem item) {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        Call<String> call = ((AppController) getActivity().getApplication()).getApiService().removeFavorite(
                AppUtils.getString(getActivity(), "PREFS", "ONETIME_KEY"), item.userId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                // If the fragment has detached, the reply is dropped and the row list is not
                // touched.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    // SUCCESS removes the row locally without reloading; FAILED with a message
                    // shows that message. Every other reply goes to MainActivity's error dialog.
                    if (result.size() > 0 && result.get(0).equals("SUCCESS")) {
                        rowItems.remove(item);
                        adapter.notifyDataSetChanged();
                        return;
                    } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
                        AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        return;
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }
}
