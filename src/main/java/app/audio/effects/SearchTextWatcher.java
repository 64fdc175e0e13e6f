/*
 * Rebuilds the suggestion list under a search box after each text change, using the screen's
 * profile manager to find headphone profiles. Both kinds clear the container first and search only
 * for queries of at least 2 characters. Kind 0 trims the query, shows the anchor TextView only
 * when there are matches, and adds a row per match through DeviceMappingsActivity.addProfileRow.
 * Other kinds search the untrimmed text, and only after MainActivity has loaded profiles. They
 * store the results in the shared Ref and inflate one clickable suggestion row per profile.
 */
package app.audio.effects;

import com.thirtytwo.steps.DeviceMappingsActivity;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Search box watcher, chosen by kind. With kind 0 (device mappings), anchor is a TextView,
 * inputView a String and dialogView an e.f. With other kinds (main screen), anchor is a Ref.ObjectRef,
 * inputView an EditText and dialogView a View.
 */
public final class SearchTextWatcher implements android.text.TextWatcher {

	public final int kind;

	public final android.widget.LinearLayout container;
	public final e.g host;
	public final Object anchor;
	public final Object inputView;
	public final android.view.KeyEvent.Callback dialogView;

	public SearchTextWatcher(
			android.widget.LinearLayout linearLayout,
			e.g activity,
			Object anchor,
			Object inputView,
			android.view.KeyEvent.Callback dialogView,
			int i) {
		this.kind = i;
		this.container = linearLayout;
		this.host = activity;
		this.anchor = anchor;
		this.inputView = inputView;
		this.dialogView = dialogView;
	}

	@Override
	public final void afterTextChanged(android.text.Editable editable) {
		String text;
		String query;
		switch (this.kind) {
			case 0:
				// A null editable gives an empty query. Whitespace is trimmed, so " ab " counts as
				// 2 characters and is searched.
				if (editable == null || (text = editable.toString()) == null || (query = StringsKt.trim((CharSequence) text).toString()) == null) {
					query = "";
				}
				// Old rows are cleared on every change, so shortening the query below 2 characters
				// empties the list.
				this.container.removeAllViews();
				int length = query.length();
				android.widget.TextView textView = (android.widget.TextView) this.anchor;
				// For example, "a" hides the anchor and shows nothing, while "ak" runs a search.
				if (length >= 2) {
					DeviceMappingsActivity deviceMappingsActivity = (DeviceMappingsActivity) this.host;
					curves.ProfileManager profileManager = deviceMappingsActivity.profileManager;
					if (profileManager == null) {
						kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("profileManager");
						throw null;
					}
					java.util.List matches = profileManager.search(query);
					textView.setVisibility(matches.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
					java.util.Iterator it = matches.iterator();
					while (it.hasNext()) {
						HeadphoneProfile next = (HeadphoneProfile) it.next();
						String profileName = next.name;
						// Every row uses the device key in inputView and the dialog in dialogView,
						// and always passes false as the last argument.
						DeviceMappingsActivity.addProfileRow(
								(DeviceMappingsActivity) this.host,
								(String) this.inputView,
								(e.f) this.dialogView,
								this.container,
								profileName,
								false);
					}
					return;
				}
				textView.setVisibility(android.view.View.GONE);
				return;
			default:
				// Unlike kind 0, the text is not trimmed, so a leading space counts toward the
				// 2-character minimum and is passed to search.
				if (editable == null || (text = editable.toString()) == null) {
					text = "";
				}
				android.widget.LinearLayout linearLayout = this.container;
				linearLayout.removeAllViews();
				if (text.length() >= 2) {
					com.thirtytwo.steps.MainActivity mainActivity = (com.thirtytwo.steps.MainActivity) this.host;
					// Until profiles are loaded, every query falls through and hides the list.
					if (mainActivity.profilesLoaded) {
						curves.ProfileManager mainProfileManager = mainActivity.profileManager;
						if (mainProfileManager == null) {
							kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("profileManager");
							throw null;
						}
						java.util.List suggestions = mainProfileManager.search(text);
						final Ref.ObjectRef results = (Ref.ObjectRef) this.anchor;
						// Stores the latest results in the shared Ref, which the loop below reads
						// back.
						results.element = suggestions;
						if (suggestions.isEmpty()) {
							linearLayout.setVisibility(android.view.View.GONE);
							return;
						}
						linearLayout.setVisibility(android.view.View.VISIBLE);
						for (final HeadphoneProfile headphoneProfile : (java.util.List<HeadphoneProfile>) results.element) {
							// Inflated with attachToRoot false and then added explicitly, so each
							// row is attached once.
							final android.view.View row =
									mainActivity
											.getLayoutInflater()
											.inflate(com.thirtytwo.steps.R.layout.item_profile_suggestion, linearLayout, false);
							((android.widget.TextView) row.findViewById(com.thirtytwo.steps.R.id.suggestion_name)).setText(
									headphoneProfile.name);
							((android.widget.TextView) row.findViewById(com.thirtytwo.steps.R.id.suggestion_category)).setText(
									headphoneProfile.category);
							final android.view.View view = (android.view.View) this.dialogView;
							final android.widget.LinearLayout suggestionList = this.container;
							final android.widget.EditText editText =
									(android.widget.EditText) this.inputView;
							final com.thirtytwo.steps.MainActivity activity =
									(com.thirtytwo.steps.MainActivity) this.host;
							// Each row gets its own listener holding its profile, the search box,
							// the dialog view and the list.
							row.setOnClickListener(
									new ProfileSuggestionClickListener(
											activity,
											headphoneProfile,
											editText,
											view,
											suggestionList));
							linearLayout.addView(row);
						}
						return;
					}
				}
				linearLayout.setVisibility(android.view.View.GONE);
				return;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		// No work happens before or during the change; everything is done in afterTextChanged.
		int currentKind = this.kind;
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		int currentKind = this.kind;
	}
}
