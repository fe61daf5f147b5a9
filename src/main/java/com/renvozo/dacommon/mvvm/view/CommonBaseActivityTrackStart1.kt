package com.renvozo.dacommon.mvvm.view
