package android.support.v4.b.a;

import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

public interface a_2 extends MenuItem {
    @Override
    boolean collapseActionView();

    @Override
    boolean expandActionView();

    ActionProvider a();

    @Override
    View getActionView();

    @Override
    boolean isActionViewExpanded();

    @Override
    MenuItem setActionView(int i);

    @Override
    MenuItem setActionView(View view);

    @Override
    void setShowAsAction(int i);

    a_2 a(ActionProvider actionProvider);

    a_2 a(MenuItemCompat.OnActionExpandListener listener);
}
