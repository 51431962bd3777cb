/*
 * Navigation helpers. operatorFragment adds a fragment to the container viewId the first time,
 * optionally onto the back stack, or just shows it when it is already added, with an optional
 * slide animation. slideStartActivity starts the given intent.
 */
package com.bribeza.bibiu.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.bribeza.bibiupk.R;

public class NavigationUtils {
    public static void operatorFragment(FragmentActivity context, Fragment f,
                                  String tag, int viewId, boolean withAnim, boolean backStack) {
        FragmentTransaction transaction = context.getSupportFragmentManager()
                .beginTransaction();
        if (withAnim) {
        	// The same slide pair is used for entering and exiting, and again when popping back.
        	transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_from_left,R.anim.slide_in_from_right,R.anim.slide_out_from_left);
        }
        // Only a first add can be put on the back stack; showing an already added fragment ignores
        // backStack.
        if (!f.isAdded()) {
            transaction.add(viewId, f, tag);
            // 将事务加入事务后退堆栈
            if (backStack) {
                transaction.addToBackStack(null);
            }
        } else {
            transaction.show(f);
        }
        // 提交事务
        transaction.commitAllowingStateLoss();//防止IllegalStateException 
    }

    public static void slideStartActivity(Context context, Intent intent)
    {
		context.startActivity(intent);
    }

}
