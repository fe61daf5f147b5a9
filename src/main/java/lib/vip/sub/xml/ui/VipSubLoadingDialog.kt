package lib.vip.sub.xml.ui

import app.vip.banner.LoadingDialogFragment

/** The subscription loading sheet is the tree's LoadingDialogFragment. */
typealias VipSubLoadingDialog = LoadingDialogFragment
