/*
 * Filters the name list that NaamLoadTask set up by the text typed in the name field.
 */
package com.gartalix.medicatie;

import android.text.Editable;
import android.text.TextWatcher;

class NaamTextWatcher implements TextWatcher {
  final NaamLoadTask task;

  NaamTextWatcher(final NaamLoadTask task) {
    this.task = task;
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    task.activity.nameAdapter.getFilter().filter(s);
  }

  @Override
  public void afterTextChanged(final Editable s) {
  }
}
