package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.daltazo.daltazo.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChatProfileActivity extends Activity
{
protected ImageView imageView = null;
protected CircleImageView profilePicture = null;
protected LayoutInflater inflater = null;
protected ArrayList entries = null;
protected ArrayList photoItems = null;
protected LinearLayout imageContainer = null;
protected int newPhotoCount = 0;
protected int uploadedCount = 0;
/**
 * These saved values are a snapshot taken in initViews. saveProfileOrExit compares the fields
 * against them to decide whether to save.
 */
protected String savedNick = null; // when first opened by the user
protected String savedStatus = null;
protected String savedLocation = null;
protected String savedAge = null;
protected String savedAbout = null;
protected EditText nickField = null;
protected EditText statusField = null;
protected EditText locationField = null;
protected EditText ageField = null;
protected EditText aboutField = null;
protected boolean photoChanged = false;
/**
 * A second back press while a save is pending only shows the uploading message and does not start
 * another save. showAlert resets this flag so the user can try again after an error.
 */
protected boolean backPressed = false; // true: back button pressed once already
protected boolean profileSaved = false;
protected boolean photosSaved = false;

@Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
try {
ChatUtils.initResources();
int rid = ChatUtils.getResourceId("layout", "profile");
ChatUtils.enterFullscreen(this);
// Chooses the enter transition from the sound setting. finish applies the matching exit
// transition.
if (ChatApplication.soundEnabled)
ChatUtils.transitionZoomInFast(this);
else
ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);
ChatUtils.applyTheme(ChatApplication.version, this);
this.setContentView(rid);
this.inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
this.photoItems = new ArrayList(20);
this.imageContainer = (LinearLayout)this.findViewById(ChatUtils.getResourceId("id", "profileimages"));
this.newPhotoCount = 0;
this.uploadedCount = 0;
this.photoChanged = false;
this.backPressed = false;
this.profileSaved = false;
this.photosSaved = false;
this.setupTitle();
this.initViews();
}
catch (Exception e) {
        }
}

@Override
public void onDestroy()
{
  super.onDestroy();
}

@Override
public void onPause()
{
  super.onPause();
}

@Override
public void finish()
{
super.finish();
try {
if (ChatApplication.soundEnabled)
ChatUtils.transitionZoomOutFast(this);
else
ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);
}
catch (Exception e) {
        }
}

@Override
public void onResume()
{
super.onResume();
}

/*
show alert
  s: 0 = retry saving, 1 = close the profile, 2 = just dismiss
  text: if null then 'no connection' is displayed
*/
protected void showAlert(int s, String text)
{
try {
final Dialog dialog = new Dialog(this);
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
int color = ChatUtils.getResourceId("color", "color_dark_translucent");
dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, color)));
int rid = ChatUtils.getResourceId("layout", "alert");
dialog.setContentView(rid);
TextView tv = dialog.findViewById(ChatUtils.getResourceId("id", "alerttext"));
if (text == null) {
int sid = ChatUtils.getResourceId("string", "no_connection");
text = this.getResources().getString(sid);
}
tv.setText(text);
Button button1 = dialog.findViewById(ChatUtils.getResourceId("id", "alertcancel"));
if (s == 1 || s == 2)
ChatUtils.hideView(button1);
button1.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View view)
{
try {
dialog.dismiss();
ChatProfileActivity.this.finish();
}
catch (Exception e) {
        }
}
}
); // setOnClickListener (alertcancel)
Button button2 = (Button)dialog.findViewById(ChatUtils.getResourceId("id", "alertagain"));
if (s == 1 || s == 2) {
int sid = ChatUtils.getResourceId("string", "done");
button2.setText(this.getResources().getString(sid));
}
button2.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View view)
{
try {
dialog.dismiss();
switch (s) {
case (0): // retry
ChatProfileActivity.this.saveProfileOrExit();
break;
case (1):
ChatProfileActivity.this.finish();
break;
case (2): // min_nick done
        }
}
catch (Exception e) {
        }
}
}
); // setOnClickListener (alertagain)
dialog.show();
// The flag is reset so that the next back press saves again instead of only showing "uploading".
this.backPressed = false;
}
catch (Exception e) {
        }
}

/*
r: URL to request
*/
protected void sendRequest(String r)
{
try {
final Context context = this;
Request request = new Request.Builder().url(r).build();
ChatApplication.httpClient.newCall(request).enqueue(new Callback()
{
@Override
public void onFailure(Call call, IOException e)
{
((Activity)context).runOnUiThread(new Runnable()
{
public void run()
{
ChatProfileActivity.this.showAlert(0, null);
}
}
); // Runnable
e.printStackTrace();
}

@Override
public void onResponse(Call call, Response response) throws IOException
{
if (response.isSuccessful()) {
response.body().string();
ChatProfileActivity.this.profileSaved = true;
ChatProfileActivity.this.finishIfDone();
}
else
ChatProfileActivity.this.showNetworkError();
ChatUtils.closeResponse(response);
}
}
); // enqueue
}
catch (Exception e) {
        }
}

/*
display photos in imagecontainer
r: server-side name of the photo
  null if this is a newly selected photo
*/
protected boolean addPhotoRow(Uri uri, String r)
{
try {
if (!this.checkStoragePermissions())
return(false);
// Returns false when the permission is missing, the URI is null, or the bitmap cannot be loaded.
// No row is added in those cases.
if (uri == null)
return(false);
// The preview bitmap is loaded with true. The bitmap loaded with false is the one kept in
// PhotoItem and later uploaded.
Bitmap bitmap = ChatUtils.loadBitmap(uri, true);
if (bitmap == null)
return(false);
if (r == null)
this.photoChanged = true;
int rid = ChatUtils.getResourceId("layout", "imagerow");
LinearLayout imagerow = (LinearLayout)this.inflater.inflate(rid, null);
ImageView imageview = (ImageView)imagerow.findViewById(ChatUtils.getResourceId("id", "imagerowphoto"));
imageview.setImageBitmap(bitmap);
ImageView imageview2 = (ImageView)imagerow.findViewById(ChatUtils.getResourceId("id", "imagerowdelete"));
this.imageContainer.addView(imagerow);
bitmap = ChatUtils.loadBitmap(uri, false);
PhotoItem item = new PhotoItem(bitmap, uri, r);
this.photoItems.add(item);
imageview2.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View view)
{
try {
// Removes both the row and its item, and marks the list as changed so the shorter list is sent on
// save.
ChatProfileActivity.this.imageContainer.removeView(imagerow);
ChatProfileActivity.this.photoItems.remove(item);
ChatProfileActivity.this.photoChanged = true;
}
catch (Exception e) {
        }
}
}
); // setOnClickListener (imageview2)
}
catch (Exception e) {
        return(false);
    }
return(true);
}

protected void showNetworkError()
{
try {
this.runOnUiThread(new Runnable()
{
public void run()
{
ChatProfileActivity.this.showAlert(0, null);
}
}); // Runnable
}
catch (Exception e) {
        }
}

/**
 * Stores entries as '<photoId>___<uri>' joined by commas. For example, "p1___u1,p2___u2". An empty
 * list is stored as "". restorePhotos and getSavedPhotoIds split on "," and "___", so neither may
 * appear inside an id or a URI string.
 */
protected void savePhotoList()
{
try {
int ninfo = this.photoItems.size();
// create a list of '<photoId>___<uri>,...'
String fullString = "";
for (int i = 0; i < ninfo; i++) {
PhotoItem info = (PhotoItem)this.photoItems.get(i);
String data = info.photoId + "___" + info.uriString + ",";
fullString = fullString + data;
}
if (ninfo > 0)
fullString = ChatUtils.removeLastChar(fullString);
ChatUtils.savePref("photos", fullString);
this.photosSaved = true;
this.finishIfDone();
}
catch (Exception e) {
        }
}

protected boolean checkStoragePermissions()
{
// Returns true only when read permission is already held. Otherwise it requests permission and
// returns false, so the caller drops the current action and the user must tap again.
try {
ChatUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", this);
if (ChatUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE", this))
return(true);
this.requestPermissions(new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
}
catch (Exception e) {
        }
return(false);
}

/* buildPhotoString:
build a '<photo>,...' string from the photoitems list
also update newPhotoCount with the number of new photos
*/
protected String buildPhotoString()
{
String result = "";
try {
int newCount = 0;
int n = this.photoItems.size();
for (int i = 0; i < n; i++) {
PhotoItem info = (PhotoItem)this.photoItems.get(i);
if (info.isNew)
newCount++;
result = result + info.photoId + ",";
}
result = ChatUtils.removeLastChar(result);
this.newPhotoCount = newCount;
}
catch (Exception e) {
        }
return(result);
}

/*
loadImageInto:
load an image from a URL into the given circle image
*/
protected void loadImageInto(String url, CircleImageView im)
{
try {
BitmapImageViewTarget target = new BitmapImageViewTarget(im)
{
@Override
public void onResourceReady(Bitmap resource, Transition transition) {
setBitmap(resource, transition);
}

public void setBitmap(Bitmap bitmap, Transition transition) {
super.onResourceReady(bitmap, transition);
if (bitmap != null) {
int width = bitmap.getWidth();
int height = bitmap.getHeight();
}
}
};
int placeholderimage = R.drawable.default_photo;
Glide.with(this).asBitmap().load(url).placeholder(placeholderimage).into(target);
}
catch (Exception e) {
        }
}

/*
getSavedPhotoIds:
extract a comma-separated list of photo-ids from the saved
list of photo ids. This list has entries like id___url.
  return: '<photoid>,...'
*/
protected String getSavedPhotoIds()
{
try {
String photoList = ChatUtils.getPref("photos");
String[] items = photoList.split(",");
int ni = items.length;
String result = "";
for (int i = 0; i < ni; i++) {
String[] bits = items[i].split("___");
String photoId = bits[0];
result = result + photoId + ",";
}
result = ChatUtils.removeLastChar(result);
return(result);
}
catch (Exception e) {
        }
return("");
}

/**
 * The activity closes only after both the profile request and the photo list save have succeeded,
 * in either order. Each completion path calls this method.
 */
protected synchronized void finishIfDone()
{
try {
if (!this.profileSaved || !this.photosSaved)
return;
this.finish();
}
catch (Exception e) {
        }
}

/*
checkLogin:
not logged-in -> error message
  return: true if there is a login ID (i.e. user logged-in)
*/
protected boolean checkLogin()
{
boolean isLoggedIn = false;
try {
String loginId = ChatUtils.getSessionId();
if (loginId != null && loginId.length() != 0)
isLoggedIn = true;
else {
int sid = ChatUtils.getResourceId("string", "loginerror");
this.showAlert(1, this.getResources().getString(sid));
}
}
catch (Exception e) {
        }
return(isLoggedIn);
}

/*
saveProfileOrExit:
back arrow pressed or retry after an error
  exit if no changes
*/
protected void saveProfileOrExit()
{
try {
// Nick, status and location are trimmed but age and about are not, so whitespace edits in the last
// two count as changes.
String nick = this.nickField.getText().toString().trim();
String status = this.statusField.getText().toString().trim();
String location = this.locationField.getText().toString().trim();
String age = this.ageField.getText().toString();
String about = this.aboutField.getText().toString();
boolean changed = false;
if (!nick.equals(this.savedNick))
changed = true;
else if (!status.equals(this.savedStatus))
changed = true;
else if (!location.equals(this.savedLocation))
changed = true;
else if (!age.equals(this.savedAge))
changed = true;
else if (!about.equals(this.savedAbout))
changed = true;
if (!changed && !this.photoChanged) // Back/arrow pressed and no changes
this.finish();
else
this.saveProfile(nick, status, location, age, about);
}
catch (Exception e) {
        }
}

protected void setupTitle()
{
try {
TextView title = (TextView)this.findViewById(ChatUtils.getResourceId("id", "profiletitle"));
String name = ChatUtils.getResourceStringUpper("profile");
if (name != null)
title.setText(name);
}
catch (Exception e) {
        }
}

protected void bindPictureClick()
{
try {
int rid = ChatUtils.getResourceId("id", "profilepicture");
final View.OnClickListener listener = new View.OnClickListener()
{
public void onClick(View v)
{
try {
ChatProfileActivity.this.tapPhoto(null);
}
catch (Exception e) {
        }
}
}; // OnClickListener
this.profilePicture = (CircleImageView)this.findViewById(rid);
this.profilePicture.setOnClickListener(listener);
}
catch (Exception e) {
        }
}

/**
 * Runs on the main looper after 100 ms, when the image container is fully created.
 */
protected void restorePhotosDelayed(final String photos)
{
Runnable r = new Runnable()
{
public void run()
{
try {
ChatProfileActivity.this.restorePhotos(photos);
}
catch (Exception e) {
        }
}
};
Handler h = new Handler(Looper.getMainLooper());
h.postDelayed(r, 100);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
if (resultCode != RESULT_OK)
return;
try {
int takeFlags = data.getFlags();
takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION);
// A persistable grant keeps the picked URI readable in later runs. The URI is stored in the
// "photo" or "photos" pref and reloaded from there. The mask keeps only the read flag.
if (data.getData() != null)
this.getContentResolver().takePersistableUriPermission(data.getData(), takeFlags);
// The login check runs for both request codes, so a missing login shows the closing alert even
// when only a gallery photo was picked.
boolean isLoggedIn = this.checkLogin();
Uri uri = data.getData();
if (requestCode == 1) {
if (uri != null) {
if (isLoggedIn)	 // do nothing if not logged-in (error message already given)
this.saveNewPhoto(uri);
}
else
this.showPhotoError();
}
else if (requestCode == 2) {
if (uri != null)
this.addPhotoRow(uri, null);
else
this.showPhotoError();
}
}
catch (Exception e) {
        }
}

@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
{
try {
int n = permissions.length;
for (int i = 0; i < n; i++);
ChatUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", this);
ChatUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE", this);
}
catch (Exception e) {
        }
}

@Override
public void onBackPressed()
{
this.tapBack(null);
}

/*
restorePhotos:
Binary photos are not saved but instead their name is saved in the prefs
file. The real content is in files.
   This routine is called (delayed) from initViews. The list of photos
has the following format:
'<photoid>___<uriofphoto>,...'
  r: list of entries to restore
*/
protected void restorePhotos(String r)
{
try {
String[] items = r.split(",");
int n = items.length;
for (int i = 0; i < n; i++) {
String[] bits = items[i].split("___");
// Each entry has its own try block, so a malformed entry, such as one without "___" or an empty
// string, is skipped and the rest are still restored.
try {
String photoId = bits[0];
String uriString = bits[1];
Uri uri = Uri.parse(uriString);
// Passing the stored id marks the row as already uploaded, so it is not sent again.
this.addPhotoRow(uri, photoId);
}
catch (Exception e) {
        }
}
}
catch (Exception e) {
        }
}

/*
loadLocalPhoto:
load the local copy 'profile.jpg' of the profile photo
  dir: directory of the copy
  return: the photo, null if error
*/
protected Bitmap loadLocalPhoto(String dir)
{
// Returns null if the file is missing or cannot be decoded.
Bitmap b = null;
try {
File mypath = new File(dir, "profile.jpg");
try (FileInputStream fis = new FileInputStream(mypath)) {
b = BitmapFactory.decodeStream(fis);
}
}
catch (Exception e) {
b = null; }
return(b);
}

/*
showPhotoError:
some kind of error when obtaining a photo
*/
protected void showPhotoError()
{
try {
int eid = ChatUtils.getResourceId("string", "error");
String error = this.getResources().getString(eid);
int sid = ChatUtils.getResourceId("string", "photos");
error = error + " " + this.getResources().getString(sid);
ChatUtils.showAlert(error, this);
}
catch (Exception e) {
        }
}

/*
buildPickerIntent:
  return: the intent or the original intent in case of error
*/
protected Intent buildPickerIntent(Intent result)
{
try {
// ACTION_OPEN_DOCUMENT together with the persistable flag is what allows
// takePersistableUriPermission in onActivityResult. The argument passed in is replaced.
result = new Intent(Intent.ACTION_OPEN_DOCUMENT);
result.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
result.setType("image/*");
}
catch (Exception e) {
        }
return(result);
}

/*
showPhotoLimit:
no more than 20 photos can be added
*/
protected void showPhotoLimit()
{
try {
int lid = ChatUtils.getResourceId("string", "limit");
String limit = this.getResources().getString(lid);
int sid = ChatUtils.getResourceId("string", "photos");
limit = limit + " 20 " + this.getResources().getString(sid);
ChatUtils.showAlert(limit, this);
}
catch (Exception e) {
        }
}

public void tapAddPhoto(View v)
{
try {
// This limit of 20 matches the text in showPhotoLimit and the initial capacity of photoItems.
if (this.photoItems.size() >= 20) {
this.showPhotoLimit();
return;
}
Intent intent = new Intent();
intent = this.buildPickerIntent(intent);
if (this.checkStoragePermissions()) {
int pid = ChatUtils.getResourceId("string", "pickphoto");
// Request code 2 adds a gallery row in onActivityResult.
this.startActivityForResult(Intent.createChooser(intent, this.getResources().getString(pid)), 2);
}
}
catch (Exception e) {
        }
}

public void tapBack(View v)
{
try {
if (this.backPressed)
this.showUploading();
else {
this.backPressed = true;
this.saveProfileOrExit();
}
}
catch (Exception e) {
        }
}

public void tapPhoto(View v)
{
try {
Intent intent = new Intent();
intent = this.buildPickerIntent(intent);
if (this.checkStoragePermissions()) {
int rid = ChatUtils.getResourceId("string", "pickphoto");
// Request code 1 replaces the profile photo in onActivityResult.
this.startActivityForResult(Intent.createChooser(intent, this.getResources().getString(rid)), 1);
}
}
catch (Exception e) {
        }
}

protected void initViews()
{
try {
this.nickField = (EditText)this.findViewById(ChatUtils.getResourceId("id", "nick"));
this.statusField = (EditText)this.findViewById(ChatUtils.getResourceId("id", "status"));
this.locationField = (EditText)this.findViewById(ChatUtils.getResourceId("id", "location"));
this.ageField = (EditText)this.findViewById(ChatUtils.getResourceId("id", "age"));
this.aboutField = (EditText)this.findViewById(ChatUtils.getResourceId("id", "aboutentry"));
this.nickField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
this.statusField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
this.locationField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
// The nick pref is shown whenever it is non-null. The other fields are shown only when non-empty.
// Missing values become "" so the change check compares against the field text.
String nick = ChatUtils.getPref("nick");
if (nick != null)
this.nickField.setText(nick);
else
nick = "";
String status = ChatUtils.getPref("status");
if (status != null && status.length() > 0)
this.statusField.setText(status);
else
status = "";
String location = ChatUtils.getPref("location");
if (location != null && location.length() > 0)
this.locationField.setText(location);
else
location = "";
String age = ChatUtils.getPref("age");
if (age != null && age.length() > 0)
this.ageField.setText(age);
else
age = "";
String about = ChatUtils.getPref("about");
if (about != null && about.length() > 0)
this.aboutField.setText(about);
else
about = "";
String photos = ChatUtils.getPref("photos");
boolean havePhotos = (photos != null && photos.length()!= 0);
if (!havePhotos)
photos = "";
this.savedNick = nick;
this.savedStatus = status;
this.savedLocation = location;
this.savedAge = age;
this.savedAbout = about;
// Display profile photo
this.loadProfilePicture();
if (havePhotos) {
// Display photo container
// wait a little bit (0.1s) such that this view is fully created
this.restorePhotosDelayed(photos);
}
}
catch (Exception e) {
        }
}

/*
saveProfile:
save the profile information in the prefs and send it to the server
  nick: user's nickname, at least 5 characters
  status: one-liner text
  location: user's location
  age: user's age, may be empty
  about: text about the user
   Note: empty fields have a string of length 0
*/
protected void saveProfile(String nick, String status, String location, String age, String about)
{
try {
// The nick is checked after trimming and must have at least 5 characters. Alert type 2 keeps the
// screen open for correction.
if (nick.length() < 5) {
ChatApplication.signalError();
int nid = ChatUtils.getResourceId("string", "nick");
String nick0 = this.getResources().getString(nid);
int sid = ChatUtils.getResourceId("string", "min_nick");
nick0 = nick0 + " " + this.getResources().getString(sid);
this.showAlert(2, nick0);
return;
}
// Prefs are written before the login check and before the request, so local values are kept even
// if the upload fails. They hold plain text, because encoding happens afterwards.
ChatUtils.savePref("nick", nick);
if (status == null)
status = "";
if (location == null)
location = "";
if (age == null)
age = "";
if (about == null)
about = "";
ChatUtils.savePref("status", status);
ChatUtils.savePref("location", location);
ChatUtils.savePref("age", age);
ChatUtils.savePref("about", about);
// do the request
nick = Uri.encode(nick);
status = Uri.encode(status);
location = Uri.encode(location);
age = Uri.encode(age);
about = Uri.encode(about);
String oldphotos = this.getSavedPhotoIds();
// If no photo was added or removed, the ids stored in prefs are sent again and buildPhotoString is
// not run. newPhotoCount then keeps its last value, which is 0 on a fresh start.
String photos = this.photoChanged ? this.buildPhotoString() : oldphotos;
String request = "&photos=" + photos;
if (this.checkLogin()) {
// call the request
String url = ChatApplication.chatUrl + "7" + ChatUtils.getLangParams() + "&nic=" + nick + "&sta=" + status + "&loc=" + location + "&age=" + age + "&about=" + about + request;
this.showUploading();
this.sendRequest(url);
// When there are new photos, savePhotoList is deferred until the last upload callback.
if (this.newPhotoCount > 0) {
this.uploadedCount = 0;
// upload all new photos; the photo list is saved when all uploads are done
this.uploadAllNewPhotos();
}
else
this.savePhotoList(); // photos already uploaded
}
}
catch (Exception e) {
        }
}

/*
saveNewPhoto:
save a profile photo related to a Uri and upload it
  uri: from where to get the photo
*/
protected void saveNewPhoto(Uri uri)
{
// The profile photo is uploaded as soon as it is picked, separately from the save on back press.
try {
Bitmap bitmap = ChatUtils.loadBitmap(uri, false);
String head = ChatApplication.chatUrl + "1" + ChatUtils.getLangParams();
this.profilePicture.setImageBitmap(bitmap);
ChatUtils.savePref("photo", uri.toString());
String outdir = this.saveBitmapToFile(bitmap, "profile.jpg", false);
// keep a local copy in case the original can no longer be read
ChatUtils.savePref("photocopy", outdir);
String filename = outdir + File.separator + "profile.jpg";
ChatUtils.uploadPhoto(head, new File(filename), "profile.jpg");
}
catch (Exception e) {
        }
}

/* saveBitmapToFile: save bitmap in file
  return: the directory name (the file path if fullpath), null if error
*/
protected String saveBitmapToFile(Bitmap bitmap, String filename, boolean fullpath)
{
String result = null;
try {
ContextWrapper cw = new ContextWrapper(this.getApplicationContext());
File dir = cw.getDir("images", Context.MODE_PRIVATE);
File mypath = new File(dir, filename);
try (FileOutputStream fos = new FileOutputStream(mypath)) {
// Use the compress method on the BitMap object to write image to the OutputStream
bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
}
result = dir.getAbsolutePath();
if (fullpath)
result = mypath.getAbsolutePath();
}
catch (Exception e) {
        }
return(result);
}

/*
uploadAllNewPhotos:
upload all new photos to the server
*/
protected void uploadAllNewPhotos()
{
try {
int npi = this.photoItems.size();
for (int i = 0; i < npi; i++) {
PhotoItem info = (PhotoItem)this.photoItems.get(i);
if (info.isNew) {
Bitmap bitmap = info.bitmap;
String photoId = info.photoId;
String url = ChatApplication.chatUrl + "17&photos=" + photoId + ChatUtils.getLangParams();
this.uploadPhoto(url, bitmap);
}
}
}
catch (Exception e) {
        }
}

/*
loadProfilePicture:
there are three options:
  1. starting with http: photo on the server
  2. local photo
  3. local copy of the photo
*/
protected void loadProfilePicture()
{
try {
// The click handler is bound first, so the picture can be tapped even when loading fails.
this.bindPictureClick();
String uriString = ChatUtils.getPref("photo");
if (uriString != null) {
String firstfour = uriString.substring(0, 4);
// A value starting with "http" is loaded from the server. Any other value is treated as a local
// URI.
if ("http".equals(firstfour)) { // photo on the server
this.loadRemotePhoto(uriString);
return;
}
// Local photo
Bitmap bitmap = ChatUtils.loadBitmap(Uri.parse(uriString), true);
if (bitmap == null) // for example the original was erased
bitmap = this.loadLocalPhoto(ChatUtils.getPref("photocopy"));
if (bitmap != null)
this.profilePicture.setImageBitmap(bitmap);
}
}
catch (Exception e) {
        }
}

protected void loadRemotePhoto(String url)
{
try {
this.loadImageInto(url, this.profilePicture);
}
catch (Exception e) {
        }
}

protected void showUploading()
{
int sid = ChatUtils.getResourceId("string", "uploading");
ChatUtils.showAlert(ChatApplication.currentActivity.getResources().getString(sid), this);
}

/*
uploadPhoto:
upload a photo from my gallery
  url: target URL
  bitmap: the photo
*/
protected void uploadPhoto(String url, Bitmap bitmap)
{
try {
// each upload sends its own bytes: a shared file would be rewritten by the next photo before OkHttp reads it
ByteArrayOutputStream photo = new ByteArrayOutputStream();
bitmap.compress(Bitmap.CompressFormat.JPEG, 100, photo);
MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
	.addFormDataPart("photo", "photo.jpg", RequestBody.create(ChatUtils.imageType, photo.toByteArray()))
	.build();
Request request = new Request.Builder().url(url).post(body).build();
ChatApplication.httpClient.newCall(request).enqueue(new Callback()
{
@Override
public void onFailure(Call call, IOException e)
{
ChatProfileActivity.this.showNetworkError();
e.printStackTrace();
}

@Override
public void onResponse(Call call, Response response) throws IOException
{
if (response.isSuccessful()) {
String responseStr = response.body().string();
// Only successful uploads are counted. The photo list is saved once the count reaches exactly
// newPhotoCount, so the activity cannot finish on its own until every new photo has been accepted.
boolean allUploaded;
synchronized (ChatProfileActivity.this) {
allUploaded = (++ChatProfileActivity.this.uploadedCount == ChatProfileActivity.this.newPhotoCount);
}
if (allUploaded)
ChatProfileActivity.this.savePhotoList();
}
else
ChatProfileActivity.this.showNetworkError();
ChatUtils.closeResponse(response);
}
}
); // end of ChatApplication.httpClient.q
}
catch (Exception e) {
        }
}

private class PhotoItem
{
// a photo shown in the image list
// isNew: it was picked in this run and has not been uploaded yet
protected Bitmap bitmap = null;
protected String uriString = null;
protected String photoId = null;
protected boolean isNew = false;

/**
 * A null id means the photo was just picked. It gets a new id and is marked for upload.
 */
public PhotoItem(Bitmap b, Uri uri, String id)
{
this.bitmap = b;
this.uriString = uri.toString();
if (id == null) {
id = ChatUtils.generateShortId();
this.isNew = true;
}
this.photoId = id;
}
}
}
