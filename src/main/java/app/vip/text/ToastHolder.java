/*
 * Single static slot holding one toast dialog for the whole process.
 */
package app.vip.text;

import com.renvozo.library.mtsubxml.ui.VipSubToastDialog;

public final class ToastHolder {
    public static VipSubToastDialog toastDialog;
}
