/*
 * Shows a contact context menu and reports the chosen action to its caller through setResult, as
 * either delete or move to blacklist. Each result carries the groupPos and childPos extras it was
 * started with, defaulting to -1 when they were absent.
 */
package com.ralravia.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralravia.wm.R;

public class ContextContactMenu extends BaseActivity {
    private int groupPos;
    private int childPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_menu_for_contact);
        groupPos = getIntent().getIntExtra("groupPos", -1);
        childPos = getIntent().getIntExtra("childPos", -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view consumes closes the screen without setting any result.
        finish();
        return true;
    }

    public void deleteContact(View view) {
        setResult(ContactsConversationsFragment.RESULT_CODE_DELETE, new Intent()
                .putExtra("groupPos",groupPos).putExtra("childPos", childPos));
        finish();
    }

    public void moveToBacklist(View view) {
        setResult(ContactsConversationsFragment.RESULT_CODE_MOVETOBACKLIST, new Intent().putExtra("groupPos",
                groupPos).putExtra("childPos", childPos));
        finish();
    }
    
}
