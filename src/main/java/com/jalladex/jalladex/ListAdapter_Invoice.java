/*
 * Renders a mixed list of Class_Invoice entries: listType 0 is a full invoice row and any other
 * value is a month header with the month name and year. getItemViewType returns listType, so the
 * ListView hands back recycled rows built with the matching layout and ViewHolder fields. Each
 * invoice row combines an invoice type lookup, a highlight for
 * Activity_Customer_Revenues_Expenses.selected_list_item_ID, a pending marker and a payment icon.
 * It also makes two database reads per bind through the adapter's own Controller_Database, one for
 * the kind names of the transaction list and one for the customer's name and icon.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Invoice extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private ArrayList<Class_Invoice> listData;
	private String[] month;
	private Controller_Database controller;
    Context aContext;
	Resources res;
    /**
     * Filled from the platform line separator in the constructor and placed after each kind name.
     */
    String lineSeparator="";

	
	public ListAdapter_Invoice(Context aContext, ArrayList<Class_Invoice> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);        
        month = aContext.getResources().getStringArray(R.array.month);
        
        // The adapter creates its own Controller_Database on the given context instead of taking
        // one from the caller.
        this.controller=new Controller_Database(aContext);        
        this.aContext = aContext;
        res=aContext.getResources();    
        lineSeparator = System.getProperty("line.separator");
	}	
	
	@Override
	public int getCount() {
	      return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {     
         // Values must lie in 0 to getViewTypeCount()-1, so listType is expected to be 0 or 1; the
         // ListView then passes getView only a convertView built for the same type.
         return listData.get(position).listType ;
    }


   @Override
    public int getViewTypeCount() {
       
        // One layout for invoice rows and one for month headers.
        return 2;
    }
	
	
	@Override
	public boolean isEnabled(int position) {
	    return super.isEnabled(position);	   
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		ViewHolder holder;		
		Class_Invoice tmp = listData.get(position);				
				
		if (convertView==null) {
			holder = new ViewHolder();
			// Header holders fill only TV_title and leave the other fields null, which works
			// because header rows never reach the invoice branch below.
			if (tmp.listType==0){
				convertView = layoutInflater.inflate(R.layout.list_row_layout_invoice, null);
				holder.TV_title = (TextView) convertView.findViewById(R.id.TV_title);							
				holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);							
				holder.TV_price = (TextView) convertView.findViewById(R.id.TV_price);							
				holder.TV_kinds = (TextView) convertView.findViewById(R.id.TV_kinds);	
				holder.TV_customer_name = (TextView) convertView.findViewById(R.id.TV_customer_name);	
				holder.IV_invoiceType = (ImageView) convertView.findViewById(R.id.IV_invoiceType);	
				holder.IV_customer_icon = (ImageView) convertView.findViewById(R.id.IV_customer_icon);		
				holder.IV_kind_icon =(ImageView) convertView.findViewById(R.id.IV_kind_icon);		
				holder.pending_imageview = (ImageView) convertView.findViewById(R.id.image_pending);	
				holder.image_payment = (ImageView) convertView.findViewById(R.id.image_payment);
			}else{
				convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);		
				holder.TV_title = (TextView) convertView.findViewById(R.id.title);		
				
			}				
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		if (tmp.listType==0){
			Class_InvoiceType invoice_type = Class_InvoiceType.getInvoiceTypeByID(tmp.type);									
			holder.TV_title.setText(invoice_type.name);	
			holder.IV_invoiceType.setImageResource(Class_InvoiceType.getInvoiceIconByID(tmp.type));
			
			// Price colour follows the RE code of the invoice type, with one colour for expenses,
			// one for revenue and a neutral one for anything else.
			if (invoice_type.RE_code==Class_Invoice.RE_CODE_EXPENSES){
				holder.TV_price.setTextColor(Color.parseColor("#B40404"));
			}else if (invoice_type.RE_code==Class_Invoice.RE_CODE_REVENUE){
				holder.TV_price.setTextColor(Color.parseColor("#006400"));
			}else{
				holder.TV_price.setTextColor(Color.parseColor("#333333"));
			}
			
			// Both branches set a colour so a recycled row never keeps another invoice's
			// highlight.
			if (Activity_Customer_Revenues_Expenses.selected_list_item_ID==tmp.ID){				
				holder.TV_title.setTextColor(res.getColor(R.color.txtcolor_list_selected));					
			}else{
				holder.TV_title.setTextColor(Color.parseColor("#333333"));
			}					
			
			// Formats the tax-inclusive total with the app-wide
			// Activity_Main.defult_DecimalFormat.
			holder.TV_price.setText(Activity_Main.defult_DecimalFormat.format(tmp.totalWithTaxes));
			
			if (tmp.isPending==1002){				
				holder.pending_imageview.setVisibility(View.VISIBLE);
			}else{				
				holder.pending_imageview.setVisibility(View.INVISIBLE);	
			}	
			
			String lines="";
			// Cleared first so rows that skip the next branch show no payment icon left over from
			// an earlier bind.
			holder.image_payment.setImageDrawable(null);
			// Types 1021, 1022, 1031 and 1032 are handled by the branches below; every other type
			// shows the kind icon, lists its kind names and gets a payment icon.
			if ((tmp.type!=1022) && (tmp.type!=1021) && (tmp.type!=1032) && (tmp.type!=1031) ){
				holder.IV_kind_icon.setVisibility(View.VISIBLE);
				holder.TV_date.setText(Activity_Main.TheDateFormat.format(tmp.date));	
				holder.TV_date.setTextColor(Color.parseColor("#585858"));
				
				// One database query on every bind; each name is followed by lineSeparator, so two
				// kinds give name1, separator, name2, separator, with a trailing separator.
				ArrayList<Class_KindTransaction> allKindTransactionsByList = controller.getAllKindTransactionsByList(tmp.transactionList); 
				lines="";
				for (int i = 0; i < allKindTransactionsByList.size(); i++) {
					lines=lines+allKindTransactionsByList.get(i).kindName+lineSeparator;
				}

				// Payment codes without a case get no icon.
				switch (tmp.paymentType){
				case 1002:
					holder.image_payment.setImageResource(R.drawable.icon_credit);
					break;
				case 1003:
					holder.image_payment.setImageResource(R.drawable.icon_bank);
					break;
				case 1004:
					holder.image_payment.setImageResource(R.drawable.icon_web_banking);					
					break;					
				default:
					holder.image_payment.setImageDrawable(null);
					break;
				}

			}
			else if ((tmp.type==1032) || (tmp.type==1031) ){
				holder.IV_kind_icon.setVisibility(View.GONE);
				holder.TV_date.setText(Activity_Main.TheDateFormat.format(tmp.date));
				holder.TV_date.setTextColor(Color.parseColor("#585858"));
				
			}else{
				// Types 1021 and 1022 show the date in the warning colour when isPending is 1, a
				// separate check from the 1002 value that drives the pending icon above.
				holder.IV_kind_icon.setVisibility(View.GONE);
				holder.TV_date.setText(Activity_Main.TheDateFormat.format(tmp.date));
				if (tmp.isPending==1){
					holder.TV_date.setTextColor(Color.parseColor("#B40404"));					
				}else{					
					holder.TV_date.setTextColor(Color.parseColor("#585858"));
				}
			}
			
			// lines stays empty for types 1021, 1022, 1031 and 1032, which clears kind text
			// carried over from a recycled row.
			holder.TV_kinds.setText(lines);			
						
			// A second query on every bind; the customer icon and name are filled only when a
			// customer is found and customerID is above 0, while a null result blanks them.
			Class_CustomerItemMini customer_data=controller.getOneCustomerMiniData(tmp.customerID);
			if (customer_data!=null){
				if (tmp.customerID>0){
					// icon_index selects from Activity_Main.customerImageIds, so it must be a
					// valid index into that array.
					holder.IV_customer_icon.setImageResource(Activity_Main.customerImageIds[customer_data.icon_index]);
					holder.TV_customer_name.setText(customer_data.name);
					holder.IV_customer_icon.setVisibility(View.VISIBLE);
					holder.TV_customer_name.setVisibility(View.VISIBLE);
				}
			}else{
				holder.IV_customer_icon.setImageDrawable(null);
				holder.IV_customer_icon.setVisibility(View.VISIBLE);
				holder.TV_customer_name.setVisibility(View.VISIBLE);
				holder.TV_customer_name.setText("");
			}		
		}else{
			// The month index picks a name from the month string array, followed by a space and
			// the year; index 0 gives the array's first name.
			holder.TV_title.setText(month[tmp.month]+" "+tmp.year);			
		}				
				
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView TV_title;		
		TextView TV_date;
		TextView TV_price;
		TextView TV_kinds;
		TextView TV_customer_name;
		ImageView IV_customer_icon;
		ImageView IV_invoiceType;
		ImageView IV_kind_icon;
		ImageView pending_imageview;
		ImageView image_payment;		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
}
