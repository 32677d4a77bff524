/*
 * Supplies text-only versions of the survey screen's layouts to the shared survey activity base.
 * The location picker shows its address in a plain label. The survey layout renders text, decimal,
 * choice and location fields by inflating one common value layout, binding it and showing an
 * empty-value string until setValue runs. Location fields add a map-marker action button that is
 * visible only while a value is present; clicking it asks the presenter to reset the location.
 * Photo and template fields reuse their base classes with false flags.
 */
package com.weltedex.snrd.android.ui.activities;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.entities.model.surveys.GeoPosition;
import com.weltedex.snrd.entities.model.surveys.fields.LocationField;
import com.weltedex.snrd.presenter.SurveyPresenter.LayoutPresenter;
import com.joanzapata.iconify.widget.IconButton;

import java.math.BigDecimal;
import java.util.Locale;

public class ShowSurveyActivity extends SurveyActivityBase {
	/**
	 * The base class calls these factories to obtain its layouts; this subclass returns the
	 * label-based variants defined below.
	 */
	@Override
	protected LocationPickerLayoutViewBase createLocationPickerLayout() {
		return new LocationPickerLayoutView();
	}
	
	@Override
	protected PhotoLayoutViewBase createPhotoLayout() {
		return new PhotoLayoutView();
	}
	
	@Override
	protected SurveyLayoutViewBase createSurveyLayout() {
		return new SurveyLayoutView();
	}
	
	/**
	 * Adds nothing, so the photo layout behaves exactly as PhotoLayoutViewBase.
	 */
	private class PhotoLayoutView extends PhotoLayoutViewBase {
	
	}
	
	/**
	 * Location picker layout with a single bound description label; nothing is typed here, so no
	 * address suggestions are offered.
	 */
	class LocationPickerLayoutView
			extends LocationPickerLayoutViewBase {
		@BindView(R.id.description)
		TextView descriptionView;
		
		LocationPickerLayoutView() {
			super(R.layout.layout_show_location_picker);
			// Binding uses the view field that the base constructor set up from the layout id
			// passed just above.
			ButterKnife.bind(this, view);
		}
		
		@Override
		public void setAddress(String text) {
			descriptionView.setText(text);
		}
		
		@Override
		public String getAddress() {
			final CharSequence text = descriptionView.getText();
			// Converts the label's CharSequence to a String, passing null through unchanged.
			return text != null ? text.toString() : null;
		}
		
		/**
		 * No-op, because there is no input here for the flag to affect.
		 */
		@Override
		public void setAutoCompleted(boolean active) {
		
		}
	}
	
	class SurveyLayoutView extends SurveyActivityBase.SurveyLayoutViewBase {
		
		@Override
		protected FieldViewBase<String, LayoutPresenter.TextFieldPresenter> createTextField(
				final ViewGroup parent, final String title, final int maxLength,
				boolean required,
				boolean multiline
		                                                                                                           ) {
			// maxLength, required and multiline are ignored; the value is only displayed as text.
			return new ValueAsTextFieldView<String, LayoutPresenter.TextFieldPresenter>(getLayoutInflater(), parent, title);
		}
		
		@Override
		protected PhotosFieldViewBase createPhotosField(final ViewGroup parent, final String title,
		                                                boolean allowCamera) {
			return new PhotosFieldView(getLayoutInflater(), parent, title);
		}
		
		@Override
		protected FieldViewBase<BigDecimal, LayoutPresenter.NumericFieldPresenter> createDecimalField(
				final ViewGroup fieldHolder, final String title) {
			// Decimals are shown through BigDecimal.toString, so 12.50 appears as "12.50" with its
			// scale kept.
			return new ValueAsTextFieldView<BigDecimal, LayoutPresenter.NumericFieldPresenter>(getLayoutInflater(), fieldHolder, title);
		}
		
		@Override
		protected TemplateFieldViewBase createTemplateField(final ViewGroup parent, final String title) {
			return new TemplateFieldView(getLayoutInflater(), parent, title);
		}
		
		@Override
		protected FieldViewBase<String, LayoutPresenter.ChoiceFieldPresenter> createSelectField(final ViewGroup parent,
		                                                                                        final String title,
		                                                                                        final Iterable<String> options) {
			// The options are ignored; only the selected string is shown.
			return new ValueAsTextFieldView<String, LayoutPresenter.ChoiceFieldPresenter>(getLayoutInflater(), parent, title);
		}
		
		@Override
		protected FieldViewBase<GeoPosition, LayoutPresenter.LocationFieldPresenter> createSurveyField(
				final ViewGroup fieldHolder, final String title, boolean automatic) {
			// The automatic flag is ignored; a location field always gets the reset action button.
			return new LocationFieldView(getLayoutInflater(), fieldHolder, title);
		}
		
		class TemplateFieldView extends SurveyLayoutViewBase.TemplateFieldViewBase {
			
			TemplateFieldView(LayoutInflater inflater, ViewGroup parent, String title) {
				super(inflater, parent, title, false);
			}
			
			@Override
			protected TemplateItemHolderBase createItemHolder(LayoutInflater inflater, ViewGroup parent) {
				return new TemplateItemHolder(inflater, parent);
			}
			
			private class TemplateItemHolder extends TemplateItemHolderBase {
				
				protected TemplateItemHolder(LayoutInflater inflater, ViewGroup parent) {
					super(inflater, parent, false);
				}
			}
		}
		
		class PhotosFieldView extends PhotosFieldViewBase {
			
			PhotosFieldView(LayoutInflater inflater, ViewGroup parent, String title) {
				super(inflater, parent, title, false, false);
			}
		}
		
		class LocationFieldView
				extends ValueAsTextFieldView<GeoPosition, LayoutPresenter.LocationFieldPresenter> {
			LocationFieldView(LayoutInflater inflater, ViewGroup parent, String title) {
				// The glyph makes the shared constructor show the button, and
				// refreshActionVisibility hides it again right away because no value has been set
				// yet.
				super(inflater, parent, title, "{mdi-map-marker}");
				refreshActionVisibility();
			}
			
			private void refreshActionVisibility() {
				// Ties the button to the value: visible for a non-null position, GONE for null.
				setActionVisible(getValue() != null);
			}
			
			@Override
			public void setValue(GeoPosition value) {
				super.setValue(value);
				// Re-checked after every update, so clearing the value to null also hides the
				// reset button.
				refreshActionVisibility();
			}
			
			@Override
			void onActionClick() {
				// The base handler does nothing; the real effect is the presenter call.
				super.onActionClick();
				getPresenter().resetLocation();
			}
			
			@Override
			protected String formatValue(GeoPosition location) {
				if (location == null) {
					// A missing position shows the same empty-value string that the shared
					// constructor sets initially.
					return ShowSurveyActivity.this.getString(R.string.survey_value_empty);
				} else {
					// Address mode shows the stored address text. Other modes print latitude and
					// longitude with six decimals in the default locale: 52.52 and 13.405 become
					// "52.520000, 13.405000", and locales that use a decimal comma print commas
					// instead.
					return getPresenter().field.getMode() == LocationField.Mode.Address
					       ? location.getAddress()
					       : String.format(Locale.getDefault(), "%.6f, %.6f", location.getLatitude(), location.getLongitude());
				}
			}
		}
		
		/**
		 * Generic read-only field that keeps the value in memory and shows it as text in one
		 * inflated row with a title, an error line and an optional action button.
		 */
		class ValueAsTextFieldView<TVal, TPresenter extends LayoutPresenter.FieldPresenter>
				extends FieldViewBase<TVal, TPresenter> {
			@BindView(R.id.action_button)
			IconButton actionButton;
			@BindView(R.id.error_text_view)
			TextView errorView;
			@BindView(R.id.title)
			TextView titleView;
			@BindView(R.id.value_view)
			TextView valueView;
			/**
			 * getValue returns this stored value, not anything read back from the label.
			 */
			private TVal value;
			
			@SuppressLint("SetTextI18n")
			private ValueAsTextFieldView(LayoutInflater inflater, ViewGroup parent, String title,
			                             String actionGlyph) {
				
				// The row is inflated without attaching and then added explicitly, so each new
				// field is appended after the existing children of the parent.
				View view = inflater.inflate(R.layout.layout_show_value_field, parent, false);
				parent.addView(view);
				
				ButterKnife.bind(this, view);
				
				titleView.setText(title);
				
				actionButton.setText(actionGlyph);
				// A null glyph hides the button. The three-argument constructor passes null, so
				// only subclasses that supply a glyph ever show the action.
				setActionVisible(actionGlyph != null);
				
				valueView.setText(R.string.survey_value_empty);
			}
			
			ValueAsTextFieldView(LayoutInflater inflater, ViewGroup parent, String title) {
				this(inflater, parent, title, null);
			}
			
			@Override
			public void showError(String value) {
				
				errorView.setText(value);
				// The error line is visible only for non-empty text; null or "" collapses it with
				// GONE.
				errorView.setVisibility(value != null && !value.isEmpty() ? View.VISIBLE : View.GONE);
			}
			
			@Override
			public String getTitle() {
				
				final CharSequence text = titleView.getText();
				return text != null ? text.toString() : null;
			}
			
			@Override
			public TVal getValue() {
				return value;
			}
			
			@Override
			public void setValue(TVal value) {
				
				// Any earlier error is cleared before the new value is shown.
				showError(null);
				
				// The value is stored synchronously on the caller's thread, while the label update
				// runs on the UI thread.
				this.value = value;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Emptiness is decided by the presenter, not by the value passed in, so
						// the placeholder wins whenever the presenter reports empty.
						if (getPresenter().isEmpty()) {
							valueView.setText(R.string.survey_value_empty);
						} else {
							valueView.setText(formatValue(value));
						}
					}
				});
			}
			
			protected String formatValue(TVal value) {
				// Default formatting is toString, and null maps to null.
				return value != null ? value.toString() : null;
			}
			
			/**
			 * Does nothing by default; the binding calls it on each action-button click, and
			 * subclasses override it.
			 */
			@OnClick(R.id.action_button)
			void onActionClick() {
			
			}
			
			protected void setActionVisible(boolean action) {
				// GONE rather than INVISIBLE, so a hidden button takes no room in the row.
				actionButton.setVisibility(action ? View.VISIBLE : View.GONE);
			}
		}
	}
}
