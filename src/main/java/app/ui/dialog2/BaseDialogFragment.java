package app.ui.dialog2;

import android.os.Bundle;

import k.b.c.g;

/**
 * Adds no behaviour of its own; onCreate only forwards to the superclass.
 */
public class BaseDialogFragment extends g {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
