/*
 * An AppCompatActivity subclass whose onCreate only defers to the superclass, adding no behaviour.
 */
package app.ui.dialog2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseDialogFragment extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
