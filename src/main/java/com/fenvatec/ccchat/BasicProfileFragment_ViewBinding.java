/*
 * Binds a profile fragment's list and two text buttons from a root view, sends list item taps and
 * button clicks to the fragment, and fills two string-array fields from resources. The constructor
 * must run before unbind. Unbind clears the fragment's view fields and listeners and may run only
 * once.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BasicProfileFragment_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private BasicProfileFragment target;
    
    /**
     * Each widget field keeps the raw view so that unbind can remove its listener after the
     * fragment's typed field has been nulled.
     */
    private View listViewWidget;
    
    private View btnLinkWidget;
    
    private View btnRegistWidget;
    
    public BasicProfileFragment_ViewBinding(final BasicProfileFragment target, View source) {
        this.target = target;
        View view;
        // Throws if the layout has no view with this id. The description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        this.listViewWidget = view;
        ((AdapterView) view)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Only the position and the tapped row view are passed on; the parent and
                        // the row id are dropped.
                        target.clickListItem(position, view);
                    }
                });
        view = Utils.findRequiredView(source, R.id.btnLink, "field 'btnLink' and method 'clickBtnLink'");
        target.btnLink = Utils.castView(view, R.id.btnLink, "field 'btnLink'",
                TextView.class);
        this.btnLinkWidget = view;
        // The debouncing listener ignores clicks that arrive before it re-enables itself after the
        // previous one, so rapid taps do not run the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBtnLink();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
        target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'",
                TextView.class);
        this.btnRegistWidget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBtnRegist();
            }
        });
        // The resources come from the root view's context, so both arrays follow that context's
        // configuration.
        Context context = source.getContext();
        target.profileParamTitles = context.getResources()
                .getStringArray(R.array.profileParamTitles);
        target.prefectures = context.getResources()
                .getStringArray(R.array.prefectures);
    }
    
    @Override
    public void unbind() {
        BasicProfileFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the other fields, so any later unbind throws instead of
        // working on views that are already null.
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
