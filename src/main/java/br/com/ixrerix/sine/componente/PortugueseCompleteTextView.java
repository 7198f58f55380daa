/*
 * Shows an optional ProgressBar from the start of filtering until the filter reports completion.
 */
package br.com.ixrerix.sine.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

/**
 * AutoCompleteTextView whose loading indicator shows while its suggestions are filtered.
 */
public class PortugueseCompleteTextView extends AutoCompleteTextView {

	private ProgressBar loadingIndicator;

	public PortugueseCompleteTextView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public void setLoadingIndicator(ProgressBar bar) {
		loadingIndicator = bar;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		if (loadingIndicator != null)
			loadingIndicator.setVisibility(View.VISIBLE);
		// The indicator is shown before the superclass starts the filter whose end arrives in
		// onFilterComplete.
		super.performFiltering(text, keyCode);
	}

	@Override
	public void onFilterComplete(int count) {
		if (loadingIndicator != null)
			loadingIndicator.setVisibility(View.GONE);
		super.onFilterComplete(count);
	}
}
