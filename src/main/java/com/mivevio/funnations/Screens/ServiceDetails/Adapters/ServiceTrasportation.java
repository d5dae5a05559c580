/*
 * Lists the cities a service can be transported to, one row per entry, each with the city name and
 * its fee in AED. Both are shown in the Avenir Book font loaded from assets. Rows follow the order
 * of the list passed in.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;

import java.util.ArrayList;

public class ServiceTrasportation extends  RecyclerView.Adapter<ServiceTrasportation.MyViewHolder>{

  Activity activity;

  ArrayList< Service.Transportation> SerTasportationList;

  public ServiceTrasportation(Activity activity, ArrayList<Service.Transportation> SerTasportationList) {
    this.activity = activity;
    this.SerTasportationList = SerTasportationList;
  }

  @Override
  public ServiceTrasportation.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transportation_list_raw, parent, false);
    return new ServiceTrasportation.MyViewHolder(itemView, viewType);

  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {

    Service.Transportation serviceTra = SerTasportationList.get(position);
    // The typeface is created from the asset each time a row is bound.
    Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");

    // CityName is bound to R.id.city_name and shows the city. CityFees is bound to R.id.city_feess
    // and shows the fee.
    holder.CityName.setTypeface(text_book);
    holder.CityName.setText(serviceTra.city);

    holder.CityFees.setTypeface(text_book);
    // The fee is shown through its toString with " AED" appended, so a fee of 50 reads "50 AED".
    holder.CityFees.setText(serviceTra.fees.toString()+" AED");

  }

  @Override
  public int getItemCount() {
    // The row count follows the list size, so an empty list shows no rows.
    return SerTasportationList.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Both views are looked up once per holder, so binding only sets their text and font.
     */
    TextView CityFees,CityName;


    public MyViewHolder(View itemView, int viewType) {
      super(itemView);

      CityName =  itemView.findViewById(R.id.city_name);
      CityFees =  itemView.findViewById(R.id.city_feess);

    }
  }
}
