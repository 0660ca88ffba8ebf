package com.telmetra.palladium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telmetra.palladium.adapter.ListArrayAdapter;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.model.AvmItem;
import com.telmetra.palladium.model.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List is a list feature that keeps shopping list in itself.
 * Items are added via EditText and stored in DB.
 * User can delete his/her selected items or all items.
 * Also user can email or send his list via sms.
 * */
public class ListActivity extends BaseActivity{
	AQuery aq;
	private List<ListItem> shoppingList;
	private ListArrayAdapter adapter;
	private AvmItem avmItem;
	
	/**
	 * Dialog type ids. They are passed to KNSListDialog under "DIALOG_TYPE" and switched on in
	 * onCreateDialog.
	 */
	public static final int NEW_ITEM_DIALOG = 0;
	public static final int SHARE_DIALOG = 1;
	public static final int TRASH_DIALOG = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_list);
		aq = new AQuery(this);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationTitleTV).text(R.string.list);
		aq.id(R.id.navigationBackTV).text(R.string.menu);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		// Starts with the spinner stopped; BaseActivity.isSpinning() blocks tab navigation while
		// it runs.
		stopSpinner();
		// Read once. Every DB call below scopes list items by this avmid.
		avmItem = AvmItem.get();
	}

	@Override
    public void onStart() {
        super.onStart();
        //Shopping List items are read from DB 
        retrieveAllShoppingListItems();
    }

	@Override
    public void onStop() {
        super.onStop();
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	//Deletion of selected items
	final void deleteSelected(){
		deleteShoppingListItems(false);
		// A new adapter is built after each delete rather than updating the old one.
		retrieveAllShoppingListItems();
	}

	//Deletion of all items in list.
	final void deleteAll(){
		deleteShoppingListItems(true);
		retrieveAllShoppingListItems();
	}
	
	//Each List Item is stored in DB, they are all retrieved and shown in the list view.
	final void retrieveAllShoppingListItems(){
		// shareViaSMS and shareViaMail iterate this field, so it must be loaded before sharing.
		shoppingList = ListItem.getAll(avmItem.avmid);
		adapter = new ListArrayAdapter(this, shoppingList);
		aq.id(R.id.shoppinglistView).adapter(adapter);
	}
	
	//Removes the selected items, or all items, from DB.
	private void deleteShoppingListItems(Boolean delete_all){		
		// deleteSelected passes false and deleteAll passes true.
		ListItem.deleteItems(avmItem.avmid, delete_all);
	}
	
	//Adds added item into List. It inserts this item into DB as a ListItem.
	final void addShoppingListItem(String text){
		// New items are always stored unchecked.
		ListItem.addItem(avmItem.avmid, text, false);
	}	
	
	//Shares via SMS. Composes all items to each line and sends them.
	final void shareViaSMS(){
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm", new Locale("tr"));
		String mailTitle = df.format(new Date());
		String mailText = new String("Listem: "+mailTitle+"\n");
		
		// One line per item, with checked items getting a suffix. An empty list gives only the
		// header line.
		for (ListItem listItem : shoppingList) {
			mailText+=listItem.item_content;
			if (listItem.item_checked){
				mailText+=" ( al\ufffdnd\ufffd )"+"\n";
			}else{
				mailText+="\n";
			}
		}
		
		// "smsto:" has no number, so the user picks the recipient; sms_body prefills the text.
		Uri uri = Uri.parse("smsto:");  
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);  
		i.putExtra("sms_body", mailText);  
		startActivity(i);
	}	
	
	//Shares via Mail. Composes all items to each line and send them to mail address.
	final void shareViaMail(){
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm", new Locale("tr"));
		String mailTitle = df.format(new Date());
		String mailTitleString = new String("Listem: "+mailTitle+"\n");
		// The header goes into the subject, so the body starts empty.
		String mailText = new String();
		for (ListItem listItem : shoppingList) {
			mailText+=listItem.item_content;
			if (listItem.item_checked){
				mailText+=" ( al\ufffdnd\ufffd )"+"\n";
			}else{
				mailText+="\n";
			}
		}
		
		/* Create the Intent */
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		/* Fill it with Data */
		emailIntent.setType("message/rfc822");
		String mailsignature = getString(R.string.sentByAndroidApp);
		// An empty array leaves the recipient field blank for the user to fill.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTitleString);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailText+"\n"+mailsignature);

		/* Send it off to the Activity-Chooser */
		startActivity(Intent.createChooser(emailIntent, getString(R.string.sendMail)));
	}
	
	//Shows the new item dialog.
	public void addTapped(View v){
		DialogFragment newFragment = KNSListDialog.newInstance(NEW_ITEM_DIALOG);
	    newFragment.show(getSupportFragmentManager(), "NEW_ITEM_DIALOG");
	}
	
	//Shows the share dialog.
	public void shareTapped(View v){
		DialogFragment newFragment = KNSListDialog.newInstance(SHARE_DIALOG);
	    newFragment.show(getSupportFragmentManager(), "SHARE_DIALOG");
	}
	
	//Shows the delete dialog.
	public void trashTapped(View v){
		DialogFragment newFragment = KNSListDialog.newInstance(TRASH_DIALOG);
	    newFragment.show(getSupportFragmentManager(), "TRASH_DIALOG");
	}
	
	public static class KNSListDialog extends DialogFragment{
		EditText et;
		/**
		 * The type is kept in the arguments so it survives when the fragment is recreated by the
		 * system.
		 */
		public static KNSListDialog newInstance(int dialog_id){
			KNSListDialog frag = new KNSListDialog();
			Bundle args = new Bundle();
		    args.putInt("DIALOG_TYPE", dialog_id);
		    frag.setArguments(args);
		    return frag;
		}
		
		/**
		 * Creates different Dialogs according to passed id.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog dialog = null;    
			int dialog_id = getArguments().getInt("DIALOG_TYPE");
		    switch (dialog_id){
		    	case NEW_ITEM_DIALOG:
		    		// Use the Builder class for convenient dialog construction
		    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		    		View v = getActivity().getLayoutInflater().inflate(R.layout.alertdialog_edittext, null);
		    		et = (EditText) v.findViewById(R.id.edit_text);
		    		
		    		TextView title = (TextView) v.findViewById(R.id.title);
		    		title.setVisibility(View.GONE);
		    		View divider = v.findViewById(R.id.titleDivider);
		    		divider.setVisibility(View.GONE);
		    		// The positive button shows the cancel label and does nothing. The negative
		    		// button shows OK and adds the item.
		    		builder.setView(v)
		    		       .setPositiveButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int id) {
		    		        	   
		    		           }
		    		       })
		    		       .setNegativeButton(R.string.global_ok, new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int id) {
		    		        	   ListActivity activity = (ListActivity)getActivity();
		    		        	   // Text is added exactly as typed, including an empty string.
		    		        	   activity.addShoppingListItem(et.getText().toString());
		    		        	   activity.retrieveAllShoppingListItems();
		    		        	   et.setText("");
		    		           }
		    		       });
		    		dialog = builder.create();
		    		break;
		    	
		    	case SHARE_DIALOG:
		    		AlertDialog.Builder sharebuilder = new AlertDialog.Builder(getActivity());
		        sharebuilder.setItems(R.array.list_sharing_types, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   ListActivity activity = (ListActivity)getActivity();
		            	   // The index follows the order of R.array.list_sharing_types: 0 is mail,
		            	   // 1 is SMS.
		            	   switch(which){
		                   case 0: activity.shareViaMail();
		                	   break;
		                   case 1: activity.shareViaSMS();
		                	   break;
		                   }
		               }
		        });
		        dialog = sharebuilder.create();
		    		break;
		    	case TRASH_DIALOG:
		    		AlertDialog.Builder trashbuilder = new AlertDialog.Builder(getActivity()).setItems(R.array.list_deleting_types, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	 ListActivity activity = (ListActivity)getActivity();
		                	 // While offline nothing is deleted and the no-internet handler runs
		                	 // instead.
		                	 if(!activity.isOnline()){
		                		 activity.callNoInternetCondition();
		                	 }else{
		                		 switch(which){
			                		 case 0:
			                			 activity.deleteSelected();
			                			 break;
			                		 case 1:
			                			 activity.deleteAll();
			                			 break;
		                		 }
		                	 }
		                }
		         });
		    		dialog = trashbuilder.create();
		    		break;
		    }
		    // An id outside the three constants leaves dialog null.
		    return dialog;
		}
	}
}
