/*
 * Backs a list of duplicate files with rows that show a name, path, size, checkbox and a
 * thumbnail, where the thumbnail strategy depends on the category code typeID. getView binds each
 * row, wires checkbox, tap and long-press handlers, and loads thumbnails through Picasso, falling
 * back to MediaStore or ThumbnailUtils. Checking and unchecking consult the group lists held by
 * DataController and update the static totals in DuplicateFileListActivity. They also notify the
 * DataHandler, then refresh the delete label and call buttoncolorchange. The adapter reads and
 * writes the same List it was given, so the checked flags it sets are visible to any other holder
 * of that list.
 */
package com.quavania.setcontent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quavania.DuplicateFileListActivity;
import com.quavania.R;
import com.quavania.constant.Constant;
import com.quavania.constant.VideoRequestHandler;
import com.quavania.newui.support.CustomRecyclerAdapter;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.IsFileDocument;
import com.quavania.wrapper.DataController;
import com.quavania.wrapper.FileDetails;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Items come from mItems, which getItem reads directly; the superclass gets the same list.
 */
public class DuplicateFileAdapter extends ArrayAdapter<FileDetails> {
	// Declare Variables

	public List<FileDetails> mItems;
	/**
	 * Background of the delete button, switched between the active and inactive shapes by
	 * buttoncolorchange.
	 */
	private LinearLayout deleteDuplicateButton;

	/**
	 * Compared in getView against Constant.CategoryTypeID codes to pick the thumbnail strategy; a
	 * code matching none leaves the image view as it was, which on a recycled row is the previous
	 * image.
	 */
	int typeID;
	private LayoutInflater mInflater;
	TextView deletetext, delete_maintext;
	private Context cntx;
	/**
	 * Edge length in pixels for Picasso resizes; it stays 50 unless the constructor raises it by
	 * density.
	 */
	int thumbSize = 50;
	/**
	 * Static, so one video-capable Picasso instance is shared by every adapter instance.
	 */
	static Picasso picassoInstance;
	VideoRequestHandler videoRequestHandler;
	/**
	 * Video thumbnails keyed by file path and filled by initCacheBitmap; nothing removes entries,
	 * and a null result is stored too.
	 */
	HashMap<String, Bitmap> cathBitmap = new HashMap<>();

	CustomRecyclerAdapter.DataHandler interfaceObj;

	/**
	 * Because a null thumbnail is also stored, containsKey is true on the next call and the path
	 * is not decoded again; callers then show the video icon.
	 */
	private Bitmap initCacheBitmap(String mVideoPath) {
		// reuse a thumbnail that was already created for this path
		if(cathBitmap.containsKey(mVideoPath)){
			return cathBitmap.get(mVideoPath);
		}
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mVideoPath,
	    		                        MediaStore.Images.Thumbnails.MINI_KIND);
		cathBitmap.put(mVideoPath,thumb);
		return thumb;
	}
	/**
	 * Decides whether the item may be checked, and is called before its flag is set. It counts the
	 * checked members of the group; if that count plus one equals the group size, checking this
	 * item would select the whole group, so it returns false. Example: a group of 3 with 2 checked
	 * gives 2+1 == 3, so false; with 1 checked it gives 2 != 3, so true.
	 */
	private boolean IsAllGroupMemberSelect(final String  uniqueGroupId) {
	       ArrayList<FileDetails>groupList= DataController.getInstance().uniqueIDDuplicateGroup.get(uniqueGroupId);
	       int selectsize=0; 
	       for (int i = 0; i < groupList.size(); i++) {
			 
			   if(groupList.get(i).isChecked()){
				  selectsize++; 
			   }

		}
		if(selectsize+1 ==groupList.size()){
			return false;
		}else{
			return true;
		}
	  
	}

	// Constructor
	public DuplicateFileAdapter(final Context cntx, List<FileDetails> mItems, int typeID, TextView deletetext, TextView delete_maintext, LinearLayout deleteDuplicateButton,CustomRecyclerAdapter.DataHandler  interfaceObj) {
		// Resource id 0 is passed because getView inflates R.layout.childfilelayout itself.
		super(cntx, 0, mItems);
		this.mInflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mItems = mItems;
		this.typeID = typeID;
		this.deletetext = deletetext;
		this.cntx = cntx;
		this.delete_maintext = delete_maintext;
		this.deleteDuplicateButton = deleteDuplicateButton;
		this.interfaceObj=interfaceObj;

		// A separate Picasso instance, built once, carries the video request handler, so video
		// paths can load through the custom scheme; image loads use the shared instance instead.
		videoRequestHandler=new VideoRequestHandler();
		// Built from the application context, since the static field outlives any single Activity
		// that creates an adapter.
		if (picassoInstance == null) picassoInstance = new Picasso.Builder(cntx.getApplicationContext())
		.addRequestHandler(videoRequestHandler).build();

		// Density values are tested in order: 480 or 640 gives 150, 240 gives 100, above 640 gives
		// 200, and other values above 360 give 120 (for example, 420 gives 120). Anything else,
		// such as 160 or 320, keeps 50. 480 and 640 match the first branch before the range tests.
		if(GlobalMethods.returnDensity(cntx)==480||GlobalMethods.returnDensity(cntx)==640){
			thumbSize = 150;
		}else if(GlobalMethods.returnDensity(cntx)== 240){
			thumbSize = 100;
		}else if(GlobalMethods.returnDensity(cntx)> 640){
			thumbSize = 200;
		}
		else if(GlobalMethods.returnDensity(cntx)> 360){
			thumbSize = 120;
		}
	}

	/**
	 * Used only on the uncheck path, so the item itself already counts as unchecked. Example: in a
	 * group of 3 where only this item was checked, all 3 count as unchecked, so it returns true.
	 */
	boolean IsAllGroupMemberUnSelect(String  uniqueGroupId){
	      ArrayList<FileDetails>groupList= DataController.getInstance().uniqueIDDuplicateGroup.get(uniqueGroupId);
	      int selectsize=0; 
	     for (int i = 0; i < groupList.size(); i++) {
		 
		     if(! groupList.get(i).isChecked()){
			   selectsize++; 
		     }

	     }
        // Counts unchecked members after this item was unchecked; returns true only when no member
        // is still checked.
        if(selectsize == groupList.size()){
         	return true;
        }else{
	      return false;
	    }
	  
	}
	@Override	
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Rebinds every view on each call because rows are recycled. The checkbox state comes from the
	 * item's flag, listeners are replaced, and pending thumbnail loads are cancelled before a new
	 * one starts.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declare Variables

		final FileDetails item = getItem(position);
		

		if (convertView == null) {
			
			// Inflated without a parent, so the layout parameters on the row's XML root are not
			// applied.
			convertView = mInflater.inflate(R.layout.childfilelayout, null);
			
		}
		 
		LinearLayout detailLayout =	(LinearLayout) convertView.findViewById(R.id.file_detaillayout);
		final TextView filename = (TextView) convertView.findViewById(R.id.filename);
		final TextView filepath = (TextView) convertView.findViewById(R.id.filepath);
		final TextView filesize = (TextView) convertView.findViewById(R.id.filesize);
		final ImageView img = (ImageView) convertView.findViewById(R.id.img);
		final CheckBox chkbox = (CheckBox) convertView.findViewById(R.id.chkbox);

		// Capture position and set to the TextViews
		filename.setText(item.getFileName());
		filepath.setText(item.getFilePath());
		filesize.setText(item.getFileSizeStr());

		// Set from the model each time, since a recycled row may still show the previous item's
		// checkbox state.
		if (item.isChecked()) {
			chkbox.setChecked(true);
		} else {
			chkbox.setChecked(false);
		}
		
		chkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckBox has already toggled itself when onClick runs, so each branch sets it
				// explicitly from the model decision rather than trusting its current state.
				CheckBox chk = (CheckBox) v;
				if (mItems.get(position).isChecked()){
				
					chk.setChecked(false);
					mItems.get(position).setChecked(false);
					  // When this was the last checked member, the handler is told the group is
					  // fully unselected.
					  if( IsAllGroupMemberUnSelect(mItems.get(position).getuniqueGroupID())){
						  interfaceObj.SendobjecttolList(true,mItems.get(position).getgroupNumber());
					  }
					 // The totals are static in DuplicateFileListActivity and shared by all rows;
					 // unchecking removes one from the count and this file's size from the total.
					 DuplicateFileListActivity.totalCheckedItemCount--;
					 DuplicateFileListActivity.totalCheckedItemSize = DuplicateFileListActivity.totalCheckedItemSize	- mItems.get(position).getFileSize();
				}else{
					// Checking is allowed only if at least one other group member stays unchecked;
					// otherwise the box is reverted and a toast is shown.
					if( IsAllGroupMemberSelect(mItems.get(position).getuniqueGroupID())){
					  DuplicateFileListActivity.totalCheckedItemCount++;
					  DuplicateFileListActivity.totalCheckedItemSize = DuplicateFileListActivity.totalCheckedItemSize	+ mItems.get(position).getFileSize();
				      
					  chk.setChecked(true);
					  mItems.get(position).setChecked(true);
					  // Called on every successful check, not just the first one in a group.
					  interfaceObj.SendobjecttolList(false,mItems.get(position).getgroupNumber());
					  
					}else{
						
						chk.setChecked(false);
						mItems.get(position).setChecked(false);
						Toast.makeText(cntx, cntx.getResources().getString(R.string.notwholegroup),Toast.LENGTH_SHORT).show();
		
					}
					
				}
				
				// A count of 0 or 1 uses the singular string. In both templates the tokens are
				// replaced by %s, then filled with the count and the readable total size.
				if (DuplicateFileListActivity.totalCheckedItemCount <= 1) {
					deletetext.setText(String.format(cntx.getResources()
							.getString(R.string.deletenow_singlefile)
							.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
							.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE","%s"), ""	+ DuplicateFileListActivity.totalCheckedItemCount,
							GlobalMethods.readableFileSize(DuplicateFileListActivity.totalCheckedItemSize)));
					buttoncolorchange();
				} else {
					deletetext.setText(String.format(cntx.getResources()
							.getString(R.string.deletenow)
							.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
							.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), ""	+ DuplicateFileListActivity.totalCheckedItemCount,
							GlobalMethods.readableFileSize(DuplicateFileListActivity.totalCheckedItemSize)));
					buttoncolorchange();
				}

			}

		
			
		});

		// A recycled row may still wait for the previous file's thumbnail.
		picassoInstance.cancelRequest(img);
		// The shared instance is also cancelled, since the earlier request may have gone through
		// either one.
		Picasso.get().cancelRequest(img);
		// Audio and documents get fixed icons; video and pictures load through Picasso with
		// fallbacks; fullscan decides per file from its MIME type.
		if (typeID == Constant.CategoryTypeID.audio.getCategoryCode()) {
			// if music
			img.setImageResource(R.drawable.scanresult_music_icon);
		} else if (typeID == Constant.CategoryTypeID.video.getCategoryCode()) {
			// if video
			
			try 
			{			
				// The scheme prefix routes this request to the video handler registered on
				// picassoInstance; the placeholder shows until the load finishes.
				picassoInstance
				.load(videoRequestHandler.SCHEME_VIEDEO+":"+item.getFilePath())
				.placeholder(R.drawable.scanresult_video_icon)
				.resize(thumbSize, thumbSize).centerCrop()
				.into(img,new Callback() {
					
					@Override
					public void onSuccess() {
						
					}
					
					@Override
					public void onError(Exception arg0) {
						// Falls back to a ThumbnailUtils frame from initCacheBitmap; an exception
						// or a null thumbnail ends with the video icon.
						Bitmap thumb;
						try{
						      thumb =initCacheBitmap(item.getFilePath());
						}catch(Exception e){
							 img.setImageResource(R.drawable.scanresult_video_icon);
						return ;
						}
						try
						{
							if(thumb!=null){
						    	img.setImageBitmap(thumb);
							}else{
							      img.setImageResource(R.drawable.scanresult_video_icon);
							}  
						}catch (Exception e){
							img.setImageResource(R.drawable.scanresult_video_icon);
						}
						
					}
				});
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				img.setImageResource(R.drawable.scanresult_video_icon);
			}
		} else if (typeID == Constant.CategoryTypeID.pictures.getCategoryCode()) {
			// if image
			               try {
							 
								Picasso.get().load(new File(mItems.get(position).getFilePath()))
										.placeholder(R.drawable.scanresult_image_icon)
										.resize(thumbSize, thumbSize)
										.centerCrop()
										.into(img,new Callback() {
											
											@Override
											public void onSuccess() {
												GlobalMethods.System_out_println("Coming on success on position = "+position);
											}
											
											@Override
											public void onError(Exception e) {
												try {
													// The fallback order is a MediaStore micro
													// thumbnail, then a full decode scaled to a fixed
													// 50x50, then the image icon. A decode that yields
													// no bitmap makes createScaledBitmap throw, which
													// lands in the inner catch.
													Bitmap videoBitmap = getThumbnail(cntx.getContentResolver(), mItems.get(position).getFilePath());
													if (videoBitmap != null) {
														img.setImageBitmap(videoBitmap);
													} else {
														BitmapFactory.Options options = new BitmapFactory.Options();
														try {
															videoBitmap = BitmapFactory.decodeFile(mItems.get(position).getFilePath(), options);

															Bitmap b = Bitmap.createScaledBitmap(
																	videoBitmap, 50, 50, true);
															img.setImageBitmap(b);
														} catch (Exception ex) {
															ex.printStackTrace();
															img.setImageResource(R.drawable.scanresult_image_icon);
														}
													}
												} catch (Exception e2) {
													e2.printStackTrace();
													img.setImageResource(R.drawable.scanresult_image_icon);
												}
											
											}
										});
							 
							} catch (Exception e) {
								e.printStackTrace();
							}

		} else if (typeID == Constant.CategoryTypeID.documents.getCategoryCode()) {
			// if document
			img.setImageResource(R.drawable.scanresult_document_icon);
		}
		  else if (typeID == Constant.CategoryTypeID.fullscan.getCategoryCode()) {
				// if others
			  
			  if (mItems.get(position).getFileName().contains(".")) {
				  
			  
			   try {
				  String extension = mItems.get(position).getFileName();
				  // The name is URL-encoded and each + turned into %20 before
				  // getFileExtensionFromUrl reads it. Letters, digits and dots pass through
				  // unchanged. Example: "My Clip.MP4" becomes "my%20clip.mp4", giving mp4.
				  String type = getMimeType(URLEncoder.encode(extension, "UTF-16").replace("+", "%20").toLowerCase());
			      type = type == null ? "*/*" : type;				
			      
			                // contains tests the whole MIME type, so any audio subtype takes this
			                // branch.
			                if(type.contains("audio")){
			                	img.setImageResource(R.drawable.scanresult_music_icon);		
			                }
			                else if(type.contains("video")){
							try 
							{			
								picassoInstance
								.load(videoRequestHandler.SCHEME_VIEDEO+":"+item.getFilePath())
								.placeholder(R.drawable.scanresult_video_icon)
								.resize(thumbSize, thumbSize).centerCrop()
								.into(img,new Callback() {
									
									@Override
									public void onSuccess() {
										
									}
									
									@Override
									public void onError(Exception arg0) {
										
										Bitmap thumb;
										try{
										      thumb =initCacheBitmap(item.getFilePath());
										}catch(Exception e){
											 img.setImageResource(R.drawable.scanresult_video_icon);
										return ;
										}
										try
										{
											if(thumb!=null){
										    	img.setImageBitmap(thumb);
											}else{
											      img.setImageResource(R.drawable.scanresult_video_icon);
											}  
										}catch (Exception e){
											img.setImageResource(R.drawable.scanresult_video_icon);
										}
										
									}
								});
							} 
							catch (Exception e)
							{
								e.printStackTrace();
								img.setImageResource(R.drawable.scanresult_video_icon);
							}
			                
			                }
			                else if(type.contains("image")){
			                              Picasso.get().load(new File(mItems.get(position).getFilePath()))
							.placeholder(R.drawable.scanresult_image_icon)
							.resize(thumbSize, thumbSize)
							.centerCrop()
							.into(img,new Callback() {
								
								@Override
								public void onSuccess() {
									GlobalMethods.System_out_println("Coming on success on position = "+position);
								}
								
								@Override
								public void onError(Exception e) {
                                      GlobalMethods.System_out_println("Coming on onError on position = "+position);
									try {
										Bitmap videoBitmap = getThumbnail(cntx.getContentResolver(), mItems.get(position).getFilePath());
										if (videoBitmap != null) {
											img.setImageBitmap(videoBitmap);
										} else {
											BitmapFactory.Options options = new BitmapFactory.Options();
											try {
												videoBitmap = BitmapFactory.decodeFile(mItems.get(position).getFilePath(), options);

												Bitmap b = Bitmap.createScaledBitmap(
														videoBitmap, 50, 50, true);
												img.setImageBitmap(b);
											} catch (Exception ex) {
												ex.printStackTrace();
												img.setImageResource(R.drawable.scanresult_image_icon);
											}
										}
									} catch (Exception e2) {
										e2.printStackTrace();
										img.setImageResource(R.drawable.scanresult_image_icon);
									}
								
								}
							});
			                }
			                else{
			                	 // Only the file name is wrapped in a File here, so IsFileDocument
			                	 // receives the name, not the full path.
			                	 if(new IsFileDocument().filechkdoc(new File(mItems.get(position).getFileName()))){
			                		 img.setImageResource(R.drawable.scanresult_document_icon);
			                	 }else{
			                		 img.setImageResource(R.drawable.scanresult_otherfiles_icon);
			                	 }
			                	
			                } 		
			} catch (Exception e) {
				e.printStackTrace();
			}
			  }else{
				  // A name without a dot has no extension to look up.
				  img.setImageResource(R.drawable.scanresult_otherfiles_icon);
			  }
	    }

		detailLayout.setOnClickListener(v -> {
			try {
				// A GlobalMethods helper runs before the file is opened.
				GlobalMethods.ShowGoogleInterstitialsAds(cntx, true);
                                File file=new File(item.getFilePath());
				String extension = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(file.getName(), "UTF-16").replace("+", "%20"));
				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
				type = type == null ? "*/*" : type;

				// This URI only seeds the constructor; setDataAndType below replaces it.
				Uri myUri = Uri.parse("www.google.com");
				Intent myIntent = new Intent(Intent.ACTION_VIEW, myUri);

				myIntent.setDataAndType(FileProvider.getUriForFile(cntx,"com.quavania.fileprovider", file), type);
				myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				cntx.startActivity(myIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		// The context must be an Activity, since it is cast here for runOnUiThread and for the
		// inflater.
		detailLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				((Activity) cntx).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LayoutInflater inflater = ((Activity) cntx).getLayoutInflater();
						View layout = inflater.inflate(R.layout.files_detail_layout, null);
						final android.app.AlertDialog b=new AlertDialog.Builder(cntx).create();
						b.setView(layout);
						// Not cancelable, so only the details button closes the dialog.
						b.setCancelable(false);
						b.show();

						ImageView logo = (ImageView) layout
								.findViewById(R.id.file_logo);
						TextView msg = (TextView) layout.findViewById(R.id.msg);
						TextView filenme_detail = (TextView) layout.findViewById(R.id.filenme_detail);
						TextView textspacefree = (TextView) layout.findViewById(R.id.textspacefree);
						TextView percent_saved_space = (TextView) layout.findViewById(R.id.percent_saved_space);
						TextView installed_apps_txt_alert = (TextView) layout.findViewById(R.id.installed_apps_txt_alert);
						Button details = (Button) layout.findViewById(R.id.details);

						percent_saved_space.setVisibility(View.VISIBLE);
						installed_apps_txt_alert.setVisibility(View.GONE);

						percent_saved_space.setGravity(Gravity.LEFT);
						installed_apps_txt_alert.setGravity(Gravity.LEFT);
						textspacefree.setGravity(Gravity.LEFT);
						percent_saved_space.setTextSize(15);
						installed_apps_txt_alert.setTextSize(15);

						// Name and path are HTML-escaped before going into the markup, so
						// characters like < or & show literally; the size string is inserted as
						// is.
						filenme_detail.setText(Html.fromHtml("<font color=#ff7800><b>"	+ cntx.getResources().getString(R.string.filename)+ "</font></b>" + " <font color=#535353>" + TextUtils.htmlEncode(item.getFileName())+ "</font>"));
						textspacefree.setText(Html.fromHtml("<font color=#ff7800><b>" + cntx.getResources().getString(R.string.filepath)+ "</font></b>" + " <font color=#535353>"+ TextUtils.htmlEncode(item.getFilePath()) + "</font>"));
						percent_saved_space.setText(Html.fromHtml("<font color=#ff7800><b>"	+ cntx.getResources().getString(R.string.filesize)+ "</font></b>" + " <font color=#535353>" + item.getFileSizeStr()+ "</font>"));

						details.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								b.dismiss();
							}
						});

					}
				});
				// The long press is consumed, so no click is delivered after the dialog opens.
				return true;
			}
		});
		return convertView;

	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the path and returns its
	 * MICRO_KIND thumbnail, or null when no row matches. The cursor is closed before the thumbnail
	 * is fetched.
	 */
	public static Bitmap getThumbnail(ContentResolver cr, String path) throws Exception {

		Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + " = ?", new String[] { path }, null);
		if (ca != null && ca.moveToFirst()) {
			int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.Media._ID));
			ca.close();
			return MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		}

		ca.close();
		return null;
	}

	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type;
	}

	@Override
	public FileDetails getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * A count above zero gives the active background and white text; zero or less gives the
	 * inactive background and gray text.
	 */
	public void buttoncolorchange() {
		if (DuplicateFileListActivity.totalCheckedItemCount > 0) {
			deleteDuplicateButton.setBackgroundResource(R.drawable.selectbuttonshap);
			deletetext.setTextColor(Color.WHITE);
			delete_maintext.setTextColor(Color.WHITE);
		} else {
			deleteDuplicateButton.setBackgroundResource(R.drawable.buttonshap);
			deletetext.setTextColor(Color.GRAY);
			delete_maintext.setTextColor(Color.GRAY);
		}
	}
}
