/*
 * Turns an ImageButton into an overflow trigger. Each click calls showFakeMenu, which on first use
 * builds a FakePopupMenu anchored to this button, inflates menuRes into it and then keeps reusing
 * that popup. Before every show the IFakeMenuCallback gets the menu to prepare, and item clicks
 * are forwarded to it as selections. setMenuRes must run before the first click, because the menu
 * is inflated only once.
 */
package com.quatenix.android.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.internal.view.View_HasStateListenerSupport;
import com.actionbarsherlock.internal.view.View_OnAttachStateChangeListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Compatibility support for imitating an overflow button.
 * 
 * You can place this somewhere in layout and it will add overflow button behavior.
 */
public class FakeOverflowButton extends ImageButton implements View_HasStateListenerSupport, View.OnClickListener, 
        FakePopupMenu.OnMenuItemClickListener, FakePopupMenu.OnDismissListener {
    
    
    /**
     * Created on the first showFakeMenu call and kept from then on; it stays null until then,
     * which hideFakeMenu checks for.
     */
    private FakePopupMenu popupMenu;
    /**
     * Menu resource id, 0 until setMenuRes is called; it is read only when the popup is first
     * built.
     */
    private int menuRes;
    private IFakeMenuCallback callback;
    
    public FakeOverflowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FakeOverflowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FakeOverflowButton(Context context) {
        super(context);
        init();
        
    }
    
    private void init() {
        setOnClickListener(this);
    }

    @Override
    public void addOnAttachStateChangeListener(View_OnAttachStateChangeListener listener) {
    }

    @Override
    public void removeOnAttachStateChangeListener(View_OnAttachStateChangeListener listener) {
        
    }

    
    /**
     * Has no effect on a popup that is already built, since the menu is inflated only once.
     */
    public void setMenuRes(int menuRes) {
        this.menuRes = menuRes;
    }
    
    public void setFakeMenuCallback(IFakeMenuCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void onClick(View v) {
        showFakeMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no callback the click is still consumed, because true is returned either way.
        if (callback != null) {
            callback.dispatchFakeMenuItemSelected(item);    
        }
        
        return true;
    }

    @Override
    public void onDismiss(FakePopupMenu menu) {
        
    }
    
    public void showFakeMenu() {
        
        
        if (popupMenu == null) {
            popupMenu = new FakePopupMenu(getContext(), this);

            MenuInflater mi = new MenuInflater(getContext());
            Menu menu = popupMenu.getMenu();
            mi.inflate(menuRes, menu);
            
            popupMenu.setOnMenuItemClickListener(this);
            
        }
        
        // A click while the popup is already showing does nothing, so prepare is not dispatched a
        // second time.
        if (!popupMenu.isShowing()) {
            if (callback != null) {
                callback.dispatchPrepareFakeMenu(popupMenu.getMenu());
            }
            popupMenu.show();
        }
    }
    
    public void hideFakeMenu() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }
}
