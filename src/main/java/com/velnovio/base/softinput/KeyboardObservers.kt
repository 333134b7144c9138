package com.velnovio.base.softinput

/**
 * The shared keyboard observer collection; each observer takes whether the soft keyboard is shown.
 * KeyboardStatusWatcherObserver clears it when its owner is destroyed.
 */
val mKeyBoardObservers = ArrayList<(Boolean) -> Unit>()
