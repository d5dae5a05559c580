/*
 * Shows categories as rows with a title and a check icon, and lets the user toggle them in and out
 * of a multi-selection held in three public static lists. Because the lists are static, their
 * content outlives this adapter and every instance sees the same selection. Until the first click
 * on an instance, each bind seeds that selection from a source picked by global mode flags: an
 * event's category ids when assigning services, the existing selection when searching, or
 * onboarding ids. After a click, binding stops seeding and clicks alone add or remove categories.
 */
package com.mivevio.funnations.Screens.Home.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.CategoryAdapters;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step4;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;

import java.util.ArrayList;

public class CategorySearchAdapter extends RecyclerView.Adapter<CategorySearchAdapter.MyViewHolder> {

    /**
     * Rows to show; the constructor replaces this empty list with the caller's list itself, not a
     * copy.
     */
    private ArrayList<Categories> CategoryList = new ArrayList<>();
    private Activity activity;

    /**
     * Selected category objects, their ids and their display names, kept side by side; only the id
     * list is tested to decide whether a row counts as selected.
     */
    public static ArrayList<Categories> SelectedCategories = new ArrayList<>();
    public static ArrayList<String> CatIDsSearchCategory = new ArrayList<>();
    /**
     * Each seeded name is followed by a separate " ," entry, while a click adds or removes only
     * the name, so the list can hold names both with and without separators.
     */
    public static ArrayList<String> CategoryName = new ArrayList<>();
    /**
     * Per-instance flag, false until any row of this adapter is clicked; while false, every bind
     * re-applies the mode-based seeding.
     */
    Boolean FirstTime = false;

    public CategorySearchAdapter(Activity activity, ArrayList<Categories> CategoryList)
    {
        this.CategoryList = CategoryList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_search_list_raw, parent, false);
        return new MyViewHolder( itemView , viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final Categories categories = CategoryList.get(position);

        // The font is loaded from assets again on every bind.
        Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");

        holder.EventTypeTitle.setTypeface(text_book);
        holder.EventTypeTitle.setText(categories.title_en);

        // Seeding runs only before the first click; after that the lists hold the user's own
        // choices, and binding just sets the title and font.
        if (FirstTime == false) {
            // Create-party mode is not onboarding, assigning services and not searching
            // categories; a row counts as selected when the event's category ids contain its id.
            if (!Onboarding.isOnBoarding && UpcomingDetails.isAssignService && !Home.IsSearchCategory) {
                //create party mode
                if (UpcomingDetails.CatEventIds.contains(CategoryList.get(position)._id)) {

                    // Text colour is white in every branch; only the check icon shows selection.
                    // The entries are added once, so a rebind or a new adapter adds no copies.
                    holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                    if (!CatIDsSearchCategory.contains(CategoryList.get(position)._id)) {
                        SelectedCategories.add(CategoryList.get(position));
                        CatIDsSearchCategory.add(CategoryList.get(position)._id);
                        CategoryName.add(CategoryList.get(position).title_en);
                        CategoryName.add(" ,");
                    }
                    holder.EventTypeCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.EventTypeCheck.setVisibility(View.INVISIBLE);
                    holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                    // Unmatched rows are removed so that a reseed drops categories not in the
                    // event; remove(Object) drops the first match and does nothing when absent.
                    // For example, names [A, " ,", B, " ,"] become [A, " ,", " ,"] after removing
                    // B, then [A, " ,"] after removing one separator.
                    SelectedCategories.remove(CategoryList.get(position));
                    CatIDsSearchCategory.remove(CategoryList.get(position)._id);
                    CategoryName.remove(CategoryList.get(position).title_en);
                    CategoryName.remove(" ,");
                }
            } else if (Home.IsSearchCategory) {
                //Search Mode
                if (CatIDsSearchCategory.contains(CategoryList.get(position)._id)) {
                    holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.EventTypeCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.EventTypeCheck.setVisibility(View.INVISIBLE);
                    holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                }
            } else if (Onboarding.isOnBoarding) {
                //Onboarding Mode
                if (CategoryAdapters.CatIDs.isEmpty()) {
                    // Same add-once and remove-if-absent pattern as create-party mode, but keyed
                    // on step4.CatIDs.
                    if (step4.CatIDs.contains(CategoryList.get(position)._id)) {
                        holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                        if (!CatIDsSearchCategory.contains(CategoryList.get(position)._id)) {
                            SelectedCategories.add(CategoryList.get(position));
                            CatIDsSearchCategory.add(CategoryList.get(position)._id);
                            CategoryName.add(CategoryList.get(position).title_en);
                            CategoryName.add(" ,");
                        }
                        holder.EventTypeCheck.setVisibility(View.VISIBLE);
                    } else {
                        holder.EventTypeCheck.setVisibility(View.INVISIBLE);
                        holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                        SelectedCategories.remove(CategoryList.get(position));
                        CatIDsSearchCategory.remove(CategoryList.get(position)._id);
                        CategoryName.remove(CategoryList.get(position).title_en);
                        CategoryName.remove(" ,");
                    }
                } else {
                    // Same pattern again, keyed on CategoryAdapters.CatIDs.
                    if (CategoryAdapters.CatIDs.contains(CategoryList.get(position)._id)) {
                        holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                        if (!CatIDsSearchCategory.contains(CategoryList.get(position)._id)) {
                            SelectedCategories.add(CategoryList.get(position));
                            CatIDsSearchCategory.add(CategoryList.get(position)._id);
                            CategoryName.add(CategoryList.get(position).title_en);
                            CategoryName.add(" ,");
                        }
                        holder.EventTypeCheck.setVisibility(View.VISIBLE);
                    } else {
                        holder.EventTypeCheck.setVisibility(View.INVISIBLE);
                        holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                        SelectedCategories.remove(CategoryList.get(position));
                        CatIDsSearchCategory.remove(CategoryList.get(position)._id);
                        CategoryName.remove(CategoryList.get(position).title_en);
                        CategoryName.remove(" ,");
                    }
                }
            }
        }

        //Selection
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before toggling, so later binds of this adapter leave the lists alone
                // instead of reseeding over the user's change.
                FirstTime = true;
                // Toggles by membership in the id list, using the position captured when this row
                // was bound; the three lists are updated together in both branches.
                if (CatIDsSearchCategory.contains(CategoryList.get(position)._id)) {
                    holder.EventTypeCheck.setVisibility(View.INVISIBLE);
                    holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                    SelectedCategories.remove(CategoryList.get(position));
                    CatIDsSearchCategory.remove(CategoryList.get(position)._id);
                    CategoryName.remove(CategoryList.get(position).title_en);
                } else {
                    holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.white));
                    SelectedCategories.add(CategoryList.get(position));
                    CatIDsSearchCategory.add(CategoryList.get(position)._id);
                    CategoryName.add(CategoryList.get(position).title_en);
                    holder.EventTypeCheck.setVisibility(View.VISIBLE);
                }
                // Logs the full id list after each toggle.
                Log.d("SearchCategory", CatIDsSearchCategory.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so its size at bind time decides the row count.
        return CategoryList.size();
    }


    /**
     * Holds the title text and the check icon of one row, looked up once when the row view is
     * created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView EventTypeTitle;
        private ImageView EventTypeCheck;

        public MyViewHolder(View itemView , int viewType) {
            super(itemView);
            EventTypeTitle = (TextView) itemView.findViewById(R.id.eventtype_text);
            EventTypeCheck = (ImageView)itemView.findViewById(R.id.eventtype_img);

        }
    }
}
