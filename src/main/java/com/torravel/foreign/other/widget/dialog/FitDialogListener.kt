/*
 * Receives FitDialog's connect and skip taps, each before the dialog dismisses.
 */
package com.torravel.foreign.other.widget.dialog

interface FitDialogListener {
  fun onConnect()
  fun onSkip()
}
