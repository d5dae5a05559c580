/*
 * Shows categories as rows with a title and a check mark, and records which ones the user picks.
 * The row list and both pick lists are static, so other code can read the picks after this screen
 * is gone. step4 passes in a refilled row list on each query change, and step1 clears the two pick
 * lists. Binding reads CatIDs to draw each row; a tap changes only that row's views and the two
 * pick lists, without a rebind.
 */
package com.mivevio.funnations.Screens.Onboarding.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.R;

import java.util.ArrayList;

public class CategoryAdapters extends RecyclerView.Adapter<CategoryAdapters.MyViewHolder> {

    private Activity activity;

    /**
     * Each constructor call replaces this static list, so it holds the rows of the adapter made
     * last. Both onBindViewHolder and the click handler index into it by position, and
     * getItemCount returns its size.
     */
    public static ArrayList<Categories> CategoryList = new ArrayList<Categories>();
    /**
     * The selections are static, so they outlive this adapter and carry over between visits unless
     * something clears them; step1 clears both when its view is created.
     */
    public static ArrayList<Categories> SelectedCategories = new ArrayList<Categories>();

    /**
     * Ids of the chosen categories, added and removed together with SelectedCategories. Binding
     * tests membership here to choose a row's check mark and text colour, so the picks stay
     * correct when a row view is recycled.
     */
    public static ArrayList<String> CatIDs = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView EventTypeTitle;
        private ImageView EventTypeCheck;

        /**
         * Finds the title and check views once per row view, so binding does not search the layout
         * again.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            EventTypeTitle = (TextView) view.findViewById(R.id.eventtype_text);
            EventTypeCheck = (ImageView) view.findViewById(R.id.eventtype_img);
        }
    }

    public CategoryAdapters(Activity activity, ArrayList<Categories> CategoryList) {
        CategoryAdapters.CategoryList = CategoryList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_step4_list_raw, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Categories categories = CategoryList.get(position);
        Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
        holder.EventTypeTitle.setText(categories.title_en);
        holder.EventTypeTitle.setTypeface(text_book);
        // A recycled row shows this category's own choice, not the last one shown in it.
        holder.EventTypeCheck.setVisibility(CatIDs.contains(categories._id) ? View.VISIBLE : View.INVISIBLE);
        holder.EventTypeTitle.setTextColor(activity.getResources().getColor(CatIDs.contains(categories._id) ? R.color.darkgray : R.color.semi_gray));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible check mark means chosen; bind sets it from CatIDs.
                // Each tap flips the mark and adds or removes the item in both static lists.
                if (holder.EventTypeCheck.getVisibility() == View.INVISIBLE) {
                    holder.EventTypeCheck.setVisibility(View.VISIBLE);
                    holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    SelectedCategories.add(CategoryList.get(position));
                    CatIDs.add(CategoryList.get(position)._id);

                } else {
                    holder.EventTypeCheck.setVisibility(View.INVISIBLE);
                    holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.semi_gray));
                    SelectedCategories.remove(CategoryList.get(position));
                    CatIDs.remove(CategoryList.get(position)._id);

                }

            }
        });

    }

    @Override
    public int getItemCount() {

        // The count comes from the static list, so it follows whichever list the most recent
        // constructor stored.
        return CategoryList.size();
    }


}
