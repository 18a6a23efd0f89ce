package com.fenvatec.ccchat;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the fragment's list, two buttons and two string arrays to views under source. Unbind
 * reverses the view parts only.
 */
public class BasicProfileFragment_ViewBinding implements Unbinder
{
    private BasicProfileFragment target;
    
    private View listViewWidget;
    
    private View btnLinkWidget;
    
    private View btnRegistWidget;
    
    public BasicProfileFragment_ViewBinding(final BasicProfileFragment target, View source) {
        this.target = target;
        View view;
        // Kept in listViewWidget as well as the target field, so unbind can still clear the
        // listener after target.listView is set to null.
        View viewStrong = view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        this.listViewWidget = viewStrong;
        ((AdapterView) viewStrong)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parentStrong, View view,
                                            int selected, long viewId) {
                        // Passes the row position and the tapped row view. The row id is not
                        // forwarded.
                        target.clickListItem(selected, view);
                    }
                });
        View view2;
        View viewStrong2 = view2 = Utils.findRequiredView(source, R.id.btnLink, "field 'btnLink' and method 'clickBtnLink'");
        target.btnLink = Utils.castView(view2, R.id.btnLink, "field 'btnLink'",
                TextView.class);
        this.btnLinkWidget = viewStrong2;
        viewStrong2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBtnLink();
            }
        });
        View viewStrong3 = view2 = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
        target.btnRegist = Utils.castView(view2, R.id.btnRegist, "field 'btnRegist'",
                TextView.class);
        this.btnRegistWidget = viewStrong3;
        viewStrong3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBtnRegist();
            }
        });
        Context context;
        // Both arrays are read from the resources of the source view's context. Unbind does not
        // clear them.
        target.profileParamTitles = (context = source.getContext()).getResources()
                .getStringArray(R.array.profileParamTitles);
        target.prefectures = context.getResources()
                .getStringArray(R.array.prefectures);
    }
    
    @Override
    public void unbind() {
        BasicProfileFragment target;
        // A second unbind throws rather than silently doing nothing.
        if ((target = this.target) == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.listView = null;
        target.btnLink = null;
        target.btnRegist = null;
        ((AdapterView) this.listViewWidget)
                .setOnItemClickListener(null);
        this.listViewWidget = null;
        this.btnLinkWidget.setOnClickListener(null);
        this.btnLinkWidget = null;
        this.btnRegistWidget.setOnClickListener(null);
        this.btnRegistWidget = null;
    }
}
