/*
 * Lists the apps that can handle one selected category, showing each app's name and icon and
 * marking the app that is currently the default for that category. The row count and row contents
 * come from the ResolveInfo list passed to the constructor, not from the ArrayAdapter's own items.
 * Each getView call asks the shared DefaultAppHandler from DAMApplication for the category's
 * current default and compares package names. ViewHolder keeps a row's child views on the row's
 * tag.
 */
package com.dorvolia.defaultappmanager.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolia.defaultappmanager.DAMApplication;
import com.dorvolia.defaultappmanager.R;
import com.dorvolia.defaultappmanager.handler.DefaultAppHandler;

import java.util.List;

public class CategoryDetailsListAdapter extends ArrayAdapter<String>{
	
	/**
	 * Backs both getCount and getView, so the adapter shows exactly these entries in this order.
	 */
	private List<ResolveInfo> categoryResolve;
	private LayoutInflater layoutInflater;
	/**
	 * Category key passed to getCurrentDefaultAppForFunction to find which row gets the default
	 * mark.
	 */
	private String categorySelected;

	public CategoryDetailsListAdapter(Context context, int resourceLayoutFile, int textResourceId, List<ResolveInfo> categoryResolve, String categorySelected) {
		// The layout and text IDs go only to the superclass; getView inflates
		// category_detail_list_item itself.
		super(context, resourceLayoutFile, textResourceId);
		this.categoryResolve = categoryResolve;
		this.categorySelected = categorySelected;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		

	}

	@Override
	public int getCount() {
		return categoryResolve.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DefaultAppHandler appUtility = DAMApplication.getDefaultAppHandler();

		// A typed null root inflates the row detached from any parent.
		final ViewGroup nullParent = null;

		View v = layoutInflater.inflate(R.layout.category_detail_list_item, nullParent);

		ResolveInfo currentResolve = categoryResolve.get(position);

		// Looked up again for every row; it must be non-null, because its package name is read
		// straight away.
		ResolveInfo defaultResolve = appUtility.getCurrentDefaultAppForFunction(categorySelected);

		String defaultPackageName = defaultResolve.activityInfo.applicationInfo.packageName;

		// Builds and attaches a holder only when the view has no ViewHolder tag, so the lookups
		// below can always read one.
		if( v.getTag() == null || !(v.getTag() instanceof ViewHolder) ) {
			ViewHolder holder = new ViewHolder();

			holder.currentApplicationNameTextView = (TextView) v.findViewById(R.id.category_detail_list_item_appName);

			holder.currentApplicationIconImageView = (ImageView) v.findViewById(R.id.category_detail_list_item_appIcon);

			holder.currentApplicationIsFavoriteImageView = (ImageView) v.findViewById(R.id.category_detail_list_item_appIsDefault);

			v.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) v.getTag();

		TextView currentApplicationNameTextView = holder.currentApplicationNameTextView;

		ImageView currentApplicationIconImageView = holder.currentApplicationIconImageView;

		ImageView currentApplicationIsFavoriteImageView = holder.currentApplicationIsFavoriteImageView;

		// A null entry leaves the row's views as inflated, with no name or icon set.
		if(currentResolve != null){
			String currentPackageName = currentResolve.activityInfo.applicationInfo.packageName;
			String currentApplicationName = appUtility.getApplicationNameFromresolveInfo(currentResolve);				
			Drawable currentApplicationIcon = appUtility.getApplicationIconFromresolveInfo(currentResolve);

			currentApplicationNameTextView.setText(currentApplicationName);
			currentApplicationIconImageView.setImageDrawable(currentApplicationIcon);			

			// Matching is by package, so if the default is package com.example.mail, every row
			// from that package shows current_default and all other rows hide the indicator,
			// keeping its space.
			if( currentPackageName.equals(defaultPackageName) ) {
				currentApplicationIsFavoriteImageView.setImageResource(R.drawable.current_default);
			} else {
				currentApplicationIsFavoriteImageView.setVisibility(View.INVISIBLE);
			}

		}

		return v;
	}
	
	class ViewHolder {
		// Text View
		TextView currentApplicationNameTextView;
		// Image View
		ImageView currentApplicationIconImageView;
		ImageView currentApplicationIsFavoriteImageView;
	}

}
