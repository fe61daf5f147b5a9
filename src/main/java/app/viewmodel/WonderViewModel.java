/*
 * Declares a final view model subclass of CommonVM that adds no members.
 */
package app.viewmodel;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;

public final class WonderViewModel extends CommonVM {

}
