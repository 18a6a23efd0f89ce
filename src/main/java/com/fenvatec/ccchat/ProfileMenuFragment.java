/*
 * Shows a three-row profile settings menu hosted by a SettingActivity; the host must be that type,
 * or the header casts fail. onCreateView inflates the layout, binds the list and the
 * profileOpenCds array, updates the header, reads the stored visibility index and attaches a
 * ListAdapter. Rows are drawn from their position alone, and a tap reaches clickListItem through
 * the binding, which swaps the matching fragment into the container.
 */
package com.fenvatec.ccchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

public class ProfileMenuFragment extends Fragment {

    /**
     * Display strings for the visibility settings, indexed by profileOpenIndex; the stored index
     * must lie within this array for row 1 to be drawn.
     */
    @BindArray(R.array.profileOpenCds)
    String[] profileOpenCds;


    @BindView(R.id.listView)
    ListView listView;

    private int profileOpenIndex;

    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears listView and removes its item-click listener, so the fragment does not
        // keep the destroyed view.
        unbinder.unbind();
    }

    /**
     * Positions 0 to 2 match the adapter's rows. Each one replaces the content of R.id.container
     * in the parent fragment manager and adds the step to the back stack, so Back returns to this
     * menu. Any other position does nothing.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        FragmentTransaction transaction;
        switch (position) {
            case 0:
                transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new BasicProfileFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 1:
                transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new ProfileOpenSettingFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 2:
                transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new MyProfileFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);

        // With no activity, the view comes back before the header is set, the preference is
        // read or the adapter is attached, so the list stays empty.
        if (getActivity() == null) {
            return root;
        }

        ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleProfile);
        ((SettingActivity)getActivity()).updateHeader();

        // index into profileOpenCds for the current profile visibility setting
        profileOpenIndex = AppUtils.getInt(getActivity().getApplicationContext(), "PREFS", "PROFILE_OPEN");

        // The adapter reads profileOpenIndex and profileOpenCds from this fragment each time a row
        // is drawn rather than copying them.
        ListAdapter listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);

        return root;
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at three, matching the cases in getView and clickListItem.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data beyond their position, which is returned boxed as an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Caches one row's two text views so a recycled row can be refilled without new lookups.
         */
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;

            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            final ViewHolder holder;
            // A recycled row already carries its holder in the tag; only a fresh row is inflated
            // and tagged.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Every case sets the value view's visibility because a recycled row keeps the state
            // of its last position; for example, a row 1 view reused for row 0 would otherwise
            // still show the visibility text.
            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.menuListBasicProfile);
                    holder.menuListValue.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.menuListHeadline.setText(R.string.menuListProfileOpenSetting);
                    holder.menuListValue.setText(profileOpenCds[profileOpenIndex]);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.menuListHeadline.setText(R.string.menuListViewProfile);
                    holder.menuListValue.setVisibility(View.GONE);
                    break;
            }
            return view;
        }
    }
}
