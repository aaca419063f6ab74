/*
 * Runs the chat screen: it copies launch extras into app-wide settings, picks a channel, shows the
 * message list, and sends posts and polls to the chat server over HTTP. Each request carries a
 * type (2 is the unread poll, 3 a post, 5 the profile and state fetch), and its reply reaches
 * setUnreadCount, clearInput or applyServerState on the UI thread through ResponseCallback and
 * ResponseRunnable. Startup either opens the rules screen or schedules the profile fetch. That
 * fetch's reply sets the session id, and refreshChat needs it before it builds a
 * ChatListController. One main-looper handler holds the delayed poll, banner and reload tasks, and
 * local broadcasts drive channel switches, nickname retries, menu actions and leaving.
 */
package me.daltazo.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import me.daltazo.daltazo.R;

import okhttp3.Request;

public class ChatActivity
  extends androidx.appcompat.app.AppCompatActivity
  implements MaxAdViewAdListener {

  private ImageView sendButton;
  private MaxAdView adView;
  private EditText messageInput;

  /**
   * Rebuilt by refreshChat on every channel or session change; the previous controller is
   * restarted first, and onPause and onDestroy also restart it.
   */
  protected ChatListController listAdapter = null;
  protected PopupWindow languagePopup = null;
  protected PopupWindow loggerPopup = null;
  /**
   * Device language captured in onCreate; finish restores this locale if the chat language was
   * changed in the meantime.
   */
  protected String language = null;
  /**
   * Message text held while the nickname dialog is open; the nickok broadcast resends it through
   * sendMessage.
   */
  protected String pendingNick = null;
  /**
   * Created lazily on the main looper and shared by the poll, banner and post-reload tasks;
   * scheduleFetch replaces it with a new one, and onStop removes every pending task from it.
   */
  protected android.os.Handler handler = null;
  protected boolean isPro = false;
  protected boolean rulesAccepted = false;
  protected int unreadCount = 0;
  /**
   * Gates the poll chain: onResume sets it, onPause and onDestroy clear it, and scheduleNextPoll
   * stops rescheduling once it is false.
   */
  protected boolean isPolling = false;
  /**
   * Set by openRules so that the next onResume starts the profile fetch that was held back while
   * rules were pending.
   */
  private boolean returningFromRules = false;

  /**
   * A ruledecline broadcast closes the chat screen.
   */
  private BroadcastReceiver declineReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      tapBack(null);
    }
  };

  private BroadcastReceiver nickOkReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      try {
        sendMessage(pendingNick);
      } catch (Exception ex) {}
    }
  };

  /**
   * Ignores a null id or one equal to the stored channel, so picking the current channel again
   * does not rebuild the list; otherwise the title and list are switched on the UI thread.
   */
  private BroadcastReceiver channelReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      try {
        final String channelId = intent.getStringExtra("channelid");
        String currentChannelId = ChatUtils.getPref("channel");
        if (channelId == null || channelId.equals(currentChannelId)) {
          return;
        }

        runOnUiThread(new Runnable() {
          public void run() {
            showChannel(channelId);
            refreshChat();
          }
        });
      } catch (Exception ex) {}
    }
  };

  /**
   * Maps menu codes to actions: 0 opens search, 1 messages, 2 the online list; any other code does
   * nothing.
   */
  private BroadcastReceiver moreReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      try {
        String moreCode = intent.getStringExtra("morecode");
        if ("0".equals(moreCode)) {
          showSearchDialog();
        } else if ("1".equals(moreCode)) {
          tapMessages(null);
        } else if ("2".equals(moreCode)) {
          tapOnline(null);
        }

      } catch (Exception ex) {}
    }
  };

  /**
   * Hides the channel row and title when the language is outside isLocalizedLanguage, or, on the
   * main package only, when isUnder12 or isTeen holds.
   */
  protected void applyRestrictions() {
    try {
      boolean langOk = isLocalizedLanguage();
      boolean restricted = false;
      if (isMainPackage()) {
        boolean underage = isUnder12();
        boolean teen = isTeen();
        restricted = underage || teen;
      }
      if (!langOk || restricted) {
        hideChannelRows();
      }
    } catch (Exception e) {}
  }

  protected void hideChannelRows() {
    try {
      LinearLayout row = (LinearLayout)findViewById(
        ChatUtils.getResourceId("id", "trow2")
      );
      ChatUtils.hideView(row);
      TextView title = (TextView)findViewById(
        ChatUtils.getResourceId("id", "channeltitle")
      );
      ChatUtils.hideView(title);
    } catch (Exception e) {}
  }

  protected void hideNewMessagesButton() {
    try {
      Button button = (Button)findViewById(
        ChatUtils.getResourceId("id", "ibutton_new_messages")
      );
      ChatUtils.hideView(button);
    } catch (Exception e) {}
  }

  /**
   * A null channel means choose one: start from currentChannel, then on the main package force 4
   * for minors and 3 for everyone else. The code is saved before the title is set, and the title
   * comes from the string resource named channel plus the code, e.g. channel4.
   */
  protected void showChannel(String channel) {
    try {
      String channelCode = channel;
      if (channel == null) {
        channelCode = currentChannel();
        boolean minor = isMinor();
        boolean mainPkg = isMainPackage();
        if (minor) {
          channelCode = "4";
        } else if (mainPkg) {
          channelCode = "3";
        }
      }
      ChatUtils.savePref("channel", channelCode);
      TextView titleView = (TextView)findViewById(
        ChatUtils.getResourceId("id", "channeltitle")
      );
      String channelName = ChatUtils.getResourceStringUpper("channel" + channelCode);
      if (channelName != null) {
        titleView.setText(channelName);
      }
    } catch (Exception ex) {}
  }

  /**
   * Only the main package has minors. A missing or unparsable age counts as 0, so it reads as a
   * minor. Example: age 13 gives true, 14 gives false.
   */
  protected boolean isMinor() {
    try {
      if (!isMainPackage()) {
        return false;
      }
      String age = ChatUtils.getPref("age");
      int n = 0;
      if (age != null) {
        try {
          n = Integer.parseInt(age);
        } catch (Exception e) {
          n = 0;
        }
      }
      return n < 14;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * The flag is set after startActivity so that onResume, which runs when the rules screen closes,
   * knows to start the deferred fetch.
   */
  protected void openRules() {
    try {
      startActivity(new Intent(this, RulesActivity.class));
      returningFromRules = true;
    } catch (Exception ex) {}
  }

  /**
   * Once the rules pref reads yes, the result is cached in rulesAccepted and later calls return
   * false without reading prefs. Otherwise rules show only at exactly 0, 20 or 80 posts, and never
   * for languages outside the isUnsupportedLanguage list; 21 posts, for example, gives false.
   */
  protected boolean shouldShowRules() {
    try {
      if (rulesAccepted) {
        return false;
      }

      rulesAccepted = "yes".equals(ChatUtils.getPref("rules"));
      if (rulesAccepted) {
        return false;
      }

      int postCount = ChatUtils.getPostCount();
      if (isUnsupportedLanguage()) {
        return false;
      }

      if (postCount == 0 || postCount == 20 || postCount == 80) {
        return true;
      }
    } catch (Exception ex) {}

    return false;
  }

  protected boolean isUnsupportedLanguage() {
    try {
      String lang = ChatApplication.getLanguage();
      return !"en".equals(lang)
          && !"es".equals(lang)
          && !"de".equals(lang)
          && !"fr".equals(lang)
          && !"ru".equals(lang)
          && !"pt".equals(lang)
          && !"zh".equals(lang)
          && !"it".equals(lang)
          && !"pl".equals(lang)
          && !"ar".equals(lang)
          && !"id".equals(lang)
          && !"tr".equals(lang)
          && !"th".equals(lang)
          && !"uk".equals(lang)
          && !"ro".equals(lang);
    } catch (Exception ex) {}

    return true;
  }

  /**
   * Parses the poll reply. Zero, negative or non-numeric bodies leave the count and badge
   * unchanged. Example: a body of 5 stores 5 and shows 5 on the new-messages button.
   */
  protected void setUnreadCount(String countText) {
    try {
      int count = Integer.parseInt(countText);
      if (count > 0) {
        unreadCount = count;
        showUnreadBadge(count);
      }
    } catch (Exception ex) {}
  }

  /**
   * Runs applyRestrictions on the UI thread because it touches views.
   */
  protected void refreshRestrictions() {
    try {
      runOnUiThread(new Runnable() {
        public void run() {
          applyRestrictions();
        }
      });
    } catch (Exception ex) {}
  }

  protected boolean isUnder12() {
    try {
      String age = ChatUtils.getPref("age");
      int n = 0;
      if (age != null) {
        try {
          n = Integer.parseInt(age);
        } catch (Exception e) {
          n = 0;
        }
      }
      return n < 12;
    } catch (Exception ex) {}

    return false;
  }

  protected boolean isTeen() {
    try {
      String age = ChatUtils.getPref("age");
      int n = 0;
      if (age != null) {
        try {
          n = Integer.parseInt(age);
        } catch (Exception e) {
          n = 0;
        }
      }
      boolean isTeenAge = n >= 14 && n <= 16;
      if (ChatApplication.firstLaunch) {
        return isTeenAge;
      }
      return true;
    } catch (Exception ex) {}

    return false;
  }

  protected void refreshList() {
    try {
      runOnUiThread(new Runnable() {
        public void run() {
          refreshChat();
        }
      });
    } catch (Exception ex) {}
  }

  /**
   * Builds messageUrl plus the encoded uid and &top= with the stored message stop (0 when none),
   * then sends it as type 2, whose reply goes to setUnreadCount and reschedules the poll.
   */
  protected void fetchNewMessages() {
    try {
      String uid = ChatUtils.getOrCreateUid();
      String uidParam = Uri.encode(uid);
      String topParam = "&top=" + Uri.encode(getMessagesStop());
      String url = ChatApplication.messageUrl + uidParam + topParam;
      request(url, 2);
    } catch (Exception ex) {}
  }

  protected void showSearchDialog() {
    try {
      final Dialog dialog = new Dialog(this);
      ChatUtils.styleDialog(dialog);
      int layoutId = ChatUtils.getResourceId("layout", "searchdialog");
      dialog.setContentView(layoutId);
      final EditText textBox = (EditText)dialog.findViewById(
        ChatUtils.getResourceId("id", "textbox")
      );
      dialog.show();
      Button cancelButton = (Button)dialog.findViewById(
        ChatUtils.getResourceId("id", "searchcancel")
      );
      ChatUtils.setCancelLabel(cancelButton);
      cancelButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          try {
            dialog.dismiss();
            ChatUtils.hideKeyboard(textBox);
          } catch (Exception ex) {}
        }
      });
      Button submitButton = (Button)dialog.findViewById(
        ChatUtils.getResourceId("id", "searchsubmit")
      );
      ChatUtils.setSubmitLabel(submitButton);
      final ChatActivity chatActivity = this;
      submitButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          try {
            String query = textBox.getText().toString();
            // Queries shorter than three characters keep the dialog open and show the min_search
            // alert; ab is refused, while abc opens SearchActivity.
            if (query.length() >= 3) {
              openSearch(query);
              dialog.dismiss();
              ChatUtils.hideKeyboard(textBox);
            } else {
              int minSearchId = ChatUtils.getResourceId("string", "min_search");
              String msg = getResources().getString(minSearchId);
              ChatUtils.showAlert(msg, chatActivity);
            }
          } catch (Exception ex) {}
        }
      });
      ChatUtils.playClickSound();
      ChatUtils.showKeyboard(textBox);
    } catch (Exception ex) {}
  }

  /**
   * Trims the text and drops empty input. Without a stored nickname, it parks the text in
   * pendingNick and opens the nickname dialog instead of posting.
   */
  protected void sendMessage(String text) {
    if (text == null) {
      return;
    }

    try {
      String message = text.trim();
      if (message.length() == 0) {
        return;
      }

      String nick = ChatUtils.getPref("nick");
      if (ChatUtils.isNullOrEmpty(nick)) {
        pendingNick = message;
        ChatUtils.showNickDialog(this, true);
        return;
      }

      String encodedNick = Uri.encode(nick);
      String encodedMsg = Uri.encode(message);
      // The photo flag is appended only when a photo pref exists.
      String photoParam = ChatUtils.getPref("photo") == null ? "" : "&pho=1";
      String channel = currentChannel();
      // Type 3 post: chatUrl, code 3, language params, message, photo flag, channel and nickname;
      // its reply only clears the input box.
      String url = ChatApplication.chatUrl
          + "3"
          + ChatUtils.getLangParams()
          + "&pos=" + encodedMsg
          + photoParam
          + "&chan=" + channel
          + "&nic=" + encodedNick;

      request(url, 3);
      Runnable reloadTask = new Runnable() {
        public void run() {
          try {
            listAdapter.loadOlder();
          } catch (Exception ex) {}
        }
      };
      if (handler == null) {
        handler = new Handler(Looper.getMainLooper());
      }
      // Two seconds after posting, the adapter loads again so the new post can appear; with a null
      // adapter the task throws and the exception is swallowed.
      handler.postDelayed(reloadTask, 2000L);
    } catch (Exception ex) {}
  }

  /**
   * The parameter shadows the language field, so this changes the app language but not the locale
   * that finish restores.
   */
  protected void setLanguage(String language) {
    try {
      ChatApplication.setLanguage(language);
      ChatUtils.setLocale(ChatApplication.getLanguage());
    } catch (Exception ex) {}
  }

  protected void showUnreadBadge(int count) {
    try {
      String countText = count + "";
      if (count <= 0) {
        return;
      }

      Button newMessagesButton = (Button)findViewById(
        ChatUtils.getResourceId("id", "ibutton_new_messages")
      );
      newMessagesButton.setText(countText);
      ChatUtils.showView(newMessagesButton);
    } catch (Exception ex) {}
  }

  /**
   * Posts loadBanner on the shared handler after seven seconds; applyServerState calls this only
   * for non-pro users when the server sets the banner flag.
   */
  protected void scheduleRefresh() {
    try {
      Runnable bannerTask = new Runnable() {
        public void run() {
          loadBanner();
        }
      };
      if (handler == null) {
        handler = new Handler(Looper.getMainLooper());
      }
      handler.postDelayed(bannerTask, 7000L);
    } catch (Exception ex) {}
  }

  /**
   * Each poll schedules the next one from its reply or its failure, three minutes (180000 ms)
   * apart, as long as isPolling is still true at that moment.
   */
  protected void scheduleNextPoll() {
    try {
      if (!isPolling) {
        return;
      }

      Runnable pollTask = new Runnable() {
        public void run() {
          fetchNewMessages();
        }
      };
      if (handler == null) {
        handler = new Handler(Looper.getMainLooper());
      }
      handler.postDelayed(pollTask, 180000);
    } catch (Exception ex) {}
  }

  protected void openSearch(String query) {
    try {
      Intent searchIntent = new Intent(this, SearchActivity.class);
      searchIntent.putExtra("query", query);
      startActivity(searchIntent);
    } catch (Exception ex) {}
  }

  protected void destroyAd() {
    try {
      if (adView == null) {
        return;
      }
      adView.destroy();
    } catch (Exception ex) {}
  }

  /**
   * True only when the package name equals the main app id; any exception also yields false.
   */
  protected boolean isMainPackage() {
    try {
      if (!"me.daltazo.daltazo".equals(getPackageName())) {
        return false;
      }
    } catch (Exception ex) {
      return false;
    }
    return true;
  }

  /**
   * super.finish runs first. The exit transition is zoom or slide depending on the sound setting,
   * and the device locale saved in language is restored if the chat switched it.
   */
  public void finish() {
    super.finish();

    try {
      String currentLanguage = ChatApplication.getLanguage();
      if (ChatApplication.soundEnabled) {
        ChatUtils.transitionZoomOut(this);
      } else {
        ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);
      }

      if (!currentLanguage.equals(language)) {
        ChatUtils.setLocale(language);
      }

    } catch (Exception ex) {}
  }

  protected void initMenu() {
    try {
      TextView channelTitle = (TextView)findViewById(
        ChatUtils.getResourceId("id", "trow2title")
      );
      String channelLabel = ChatUtils.getResourceStringUpper("channel");
      if (channelLabel != null) {
        channelTitle.setText(channelLabel);
      }

      TextView profileTitle = (TextView)findViewById(
        ChatUtils.getResourceId("id", "trow3title")
      );
      String profileLabel = ChatUtils.getResourceStringUpper("profile");
      if (profileLabel != null) {
        profileTitle.setText(profileLabel);
      }

      TextView friendsTitle = (TextView)findViewById(
        ChatUtils.getResourceId("id", "trow4title")
      );
      String friendsLabel = ChatUtils.getResourceStringUpper("friends");
      if (friendsLabel != null) {
        friendsTitle.setText(friendsLabel);
      }

      TextView moreTitle = (TextView)findViewById(
        ChatUtils.getResourceId("id", "trow5title")
      );
      String moreLabel = ChatUtils.getResourceStringUpper("more");
      if (moreLabel != null) {
        moreTitle.setText(moreLabel);
      }

    } catch (Exception ex) {}
  }

  /**
   * Type 5 request: uid param, &mid= with the message stop, &em= with the eparam token when
   * present, common params and nickname; the reply goes to applyServerState.
   */
  protected void fetchProfile() {
    try {
      String tokenId = ChatApplication.getToken();
      String midParam = "&mid=" + Uri.encode(getMessagesStop());
      String nickParam = "&nic=" + Uri.encode(ChatApplication.getNick());
      String params = ChatUtils.getUidParam() + midParam;
      if (tokenId != null) {
        params += "&em=" + Uri.encode(tokenId);
      }

      String url = ChatApplication.chatUrl
          + "5"
          + params
          + ChatUtils.getCommonParams()
          + nickParam;
      request(url, 5);
    } catch (Exception ex) {}
  }

  /**
   * Enqueues the call asynchronously; the callback runs off the main thread and passes requestType
   * along so the body can be routed once it is back on the UI thread.
   */
  protected void request(String urlString, final int requestType) {
    try {
      Request request = new Request.Builder().url(urlString).build();

      ChatApplication.httpClient.newCall(request).enqueue(
        new ResponseCallback(this, requestType, this)
      );
    } catch (Exception ex) {}
  }

  /**
   * Listener callbacks required for the banner view; none of them reacts to ad events.
   */
  public void onAdClicked(MaxAd ad) {}
  public void onAdCollapsed(MaxAd ad) {}
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
  public void onAdDisplayed(MaxAd ad) {}
  public void onAdExpanded(MaxAd ad) {}
  public void onAdHidden(MaxAd ad) {}
  public void onAdLoadFailed(String adUnitId, MaxError error) {}
  public void onAdLoaded(MaxAd ad) {}

  public void onBackPressed() {
    finish();
  }

  /**
   * Order matters: app-wide state is reset before readIntentExtras can override language, login,
   * nickname and age, and the layout is inflated before views are bound and the channel is shown.
   * The first server call is either held back until rules are handled or sent 500 ms later through
   * scheduleFetch.
   */
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    try {
      ChatApplication.currentActivity = this;
      ChatUtils.initResources();
      ChatUtils.enterFullscreen(this);
      if (ChatApplication.soundEnabled) {
        ChatUtils.transitionZoomIn(this);
      } else {
        ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);
      }

      language = ChatUtils.getDeviceLanguage();
      ChatApplication.setLanguage(language);
      ChatApplication.setConnected(false);
      ChatUtils.clearCommonParams();
      // Resets the nickname to a fresh short id each time the screen is created.
      ChatApplication.nick = ChatUtils.generateShortId();
      // With the session cleared, refreshChat does nothing until the profile reply sets a new
      // session id.
      ChatUtils.clearSession();

      String eparam = readIntentExtras();
      ChatApplication.setToken(eparam);

      String layoutName = "activity_chat";
      int layoutId = ChatUtils.getResourceId("layout", layoutName);
      ChatUtils.applyTheme(ChatApplication.version, this);
      setContentView(layoutId);
      registerBroadcast();
      bindViews();
      showChannel(null);
      ChatCache.value = "";
      initMenu();
      applyRestrictions();
      boolean needRules = shouldShowRules();
      if (needRules) {
        openRules();
      } else {
        scheduleFetch();
      }
    } catch (Exception ex) {}
  }

  public void onDestroy() {
    try {
      unregisterBroadcast();
      if (listAdapter != null) {
        listAdapter.restart();
      }

      destroyAd();
      ChatFlags.clearAll();
      ChatUtils.clearCachedStrings();
      isPolling = false;
    } catch (Exception ex) {}

    super.onDestroy();
  }

  public void onPause() {
    try {
      if (listAdapter != null) {
        listAdapter.restart();
      }

      isPolling = false;
    } catch (Exception ex) {}

    super.onPause();
  }

  /**
   * While rules are still owed, nothing starts. Coming back from the rules screen starts the
   * deferred profile fetch and returns, so polling waits for a later resume. Otherwise the list is
   * built or resumed and the poll chain restarts.
   */
  public void onResume() {
    super.onResume();
    try {
      boolean needRules = shouldShowRules();
      if (needRules) {
        return;
      }

      if (returningFromRules) {
        returningFromRules = false;
        scheduleFetch();
        return;
      }

      if (listAdapter == null) {
        refreshChat();
      } else {
        listAdapter.resume();
      }

      isPolling = true;
      scheduleNextPoll();
    } catch (Exception ex) {}
  }

  /**
   * Drops every pending poll, banner and reload task; isPolling was already cleared in onPause, so
   * the chain restarts only in onResume.
   */
  public void onStop() {
    try {
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
      }
    } catch (Exception ex) {}

    super.onStop();
  }

  /**
   * Sizes the container to full width (-1) by the banner_height dimension, picks the ad unit by
   * package name, attaches a new banner view and starts loading it.
   */
  protected void loadBanner() {
    try {
      int bannerHeight = getResources().getDimensionPixelSize(
        R.dimen.banner_height
      );
      String layoutName = "bannerlayout";
      int containerId = ChatUtils.getResourceId("id", layoutName);
      RelativeLayout container = (RelativeLayout)findViewById(containerId);
      android.widget.RelativeLayout.LayoutParams layoutParams =
        new android.widget.RelativeLayout.LayoutParams(-1, bannerHeight);
      layoutParams.height = bannerHeight;
      layoutParams.width = -1;
      container.setLayoutParams(layoutParams);
      String pkg = getPackageName();
      String adUnitId = "YOUR_AD_UNIT_ID_1";
      if ("com.ladytimer.ovulationfree".equals(pkg)) {
        adUnitId = "YOUR_AD_UNIT_ID_2";
      }
      if ("me.daltazo.daltazo".equals(pkg)) {
        adUnitId = "YOUR_AD_UNIT_ID_3";
      }
      adView = new MaxAdView(adUnitId, this);
      adView.setListener(this);
      layoutParams.height = bannerHeight;
      adView.setLayoutParams(layoutParams);
      container.addView(adView);
      container.requestLayout();
      adView.loadAd();
    } catch (Exception ex) {}
  }

  /**
   * The tapped view's tag holds the language code. Because setContentView replaces every view,
   * bindViews and initMenu must run again, or the send button and menu titles would still belong
   * to the old layout.
   */
  public void pickLanguage(View view) {
    try {
      String langCode = (String)view.getTag();
      ChatApplication.setLanguage(langCode);
      languagePopup.dismiss();
      languagePopup = null;
      ChatUtils.setLocale(ChatApplication.getLanguage());
      setContentView(ChatUtils.getResourceId("layout", "activity_chat"));
      bindViews();
      initMenu();
      showChannel(currentChannel());
      refreshChat();
    } catch (Exception ex) {}
  }

  protected void bindViews() {
    try {
      messageInput = (EditText)findViewById(
        ChatUtils.getResourceId("id", "chatentry")
      );
      sendButton = (ImageView)findViewById(
        ChatUtils.getResourceId("id", "talksend")
      );
      sendButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onSendClicked(view);
        }
      });
    } catch (Exception ex) {}
  }

  /**
   * Posting needs the logged-in state that readIntentExtras sets; otherwise the new_limit text is
   * shown and the input is left as typed.
   */
  protected void onSendClicked(View view) {
    try {
      ChatUtils.hideKeyboard(messageInput);
      String msg = messageInput.getText().toString();
      if (ChatApplication.isLoggedIn()) {
        sendMessage(msg);
      } else {
        String limitKey = "new_limit";
        int resId = ChatUtils.getResourceId("string", limitKey);
        String alertMsg = getResources().getString(resId);
        ChatUtils.showAlert(alertMsg, this);
      }
    } catch (Exception ex) {}
  }

  /**
   * These four receivers are removed again in onDestroy through unregisterBroadcast.
   */
  protected void registerBroadcast() {
    try {
      LocalBroadcastManager.getInstance(this).registerReceiver(
        nickOkReceiver, new IntentFilter("nickok")
      );

      LocalBroadcastManager.getInstance(this).registerReceiver(
        channelReceiver, new IntentFilter("channel")
      );

      LocalBroadcastManager.getInstance(this).registerReceiver(
        moreReceiver, new IntentFilter("more")
      );

      LocalBroadcastManager.getInstance(this).registerReceiver(
        declineReceiver, new IntentFilter("ruledecline")
      );
    } catch (Exception ex) {}
  }

  /**
   * Does nothing until a session id exists. Restarting the old controller before creating the new
   * one keeps a single list controller active for the current channel.
   */
  protected void refreshChat() {
    try {
      ListView listView = (ListView)findViewById(
        ChatUtils.getResourceId("id", "mylist")
      );
      if (!ChatUtils.hasSessionId()) {
        return;
      }

      if (listAdapter != null) {
        listAdapter.restart();
      }

      String channel = currentChannel();
      listAdapter = new ChatListController(this, listView, channel);
    } catch (Exception ex) {}
  }

  /**
   * Always creates a new main-looper handler and runs fetchProfile after 500 ms.
   */
  protected void scheduleFetch() {
    try {
      Runnable fetchTask = new Runnable() {
        public void run() {
          fetchProfile();
        }
      };
      handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(fetchTask, 500L);
    } catch (Exception ex) {}
  }

  public void tapBack(View view) {
    try {
      finish();
    } catch (Exception ex) {}
  }

  /**
   * The stored channel must parse as an integer, or no dialog opens. Minors get the minor channel
   * dialog.
   */
  public void tapChannel(View view) {
    try {
      String channelStr = currentChannel();
      int channelId = Integer.parseInt(channelStr);
      if (isMinor()) {
        new MinorChannelDialog(this, channelId);
      } else {
        new ChannelDialog(this, channelId);
      }
    } catch (Exception ex) {}
  }

  public void tapFriends(View view) {
    try {
      startActivity(new Intent(this, FriendActivity.class));
    } catch (Exception ex) {}
  }

  /**
   * Opens a full-screen, focusable popup from the langpopup layout; pickLanguage later dismisses
   * it and clears the field.
   */
  public void tapLanguage(View view) {
    try {
      String layoutName = "langpopup";
      int layoutId = ChatUtils.getResourceId("layout", layoutName);
      LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
      View popupView = inflater.inflate(layoutId, null);
      languagePopup = new PopupWindow(
        popupView,
        ChatUtils.getScreenWidth(),
        ChatUtils.getScreenHeight(),
        true
      );
      ChatUtils.clearPopupBackground(languagePopup);
      String animStyle = "animationPopup";
      int styleId = ChatUtils.getResourceId("style", animStyle);
      languagePopup.setAnimationStyle(styleId);
      languagePopup.showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0, 0);
      ChatUtils.getScreenWidth();
      ChatUtils.getScreenHeight();
      ChatUtils.getDensity();
    } catch (Exception ex) {}
  }

  /**
   * Same full-screen popup as tapLanguage, filled with the logs drained from ChatUtils when the
   * thelogs view exists.
   */
  public void tapLogger(View view) {
    try {
      String layoutName = "loggerpopup";
      int layoutId = ChatUtils.getResourceId("layout", layoutName);
      LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
      View popupView = inflater.inflate(layoutId, null);
      loggerPopup = new PopupWindow(
        popupView,
        ChatUtils.getScreenWidth(),
        ChatUtils.getScreenHeight(),
        true
      );
      ChatUtils.clearPopupBackground(loggerPopup);
      String animStyle = "animationPopup";
      int styleId = ChatUtils.getResourceId("style", animStyle);
      loggerPopup.setAnimationStyle(styleId);
      loggerPopup.showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0, 0);
      ChatUtils.getScreenWidth();
      ChatUtils.getScreenHeight();
      ChatUtils.getDensity();
      String logsId = "thelogs";
      int logsViewId = ChatUtils.getResourceId("id", logsId);
      TextView logsView = (TextView)popupView.findViewById(logsViewId);
      if (logsView != null) {
        String logs = ChatUtils.drainLogs(false);
        logsView.setText(logs);
      }
    } catch (Exception ex) {}
  }

  /**
   * Opening messages resets the unread count and hides the badge.
   */
  public void tapMessages(View view) {
    try {
      startActivity(new Intent(this, MessageActivity.class));
      unreadCount = 0;
      hideNewMessagesButton();
    } catch (Exception ex) {}
  }

  public void tapMore(View view) {
    try {
      new MoreDialog(this, unreadCount);
    } catch (Exception ex) {}
  }

  public void tapOnline(View view) {
    try {
      startActivity(new Intent(this, OnlineActivity.class));
    } catch (Exception ex) {}
  }

  public void tapProfile(View view) {
    try {
      startActivity(new Intent(this, ChatProfileActivity.class));
    } catch (Exception ex) {}
  }

  public void tapSearch(View view) {
    try {
      showSearchDialog();
    } catch (Exception ex) {}
  }

  /**
   * Copies string extras into shared settings and returns eparam, or null when there are no
   * extras. A non-numeric theme throws to the outer catch, which skips the remaining extras and
   * the login-count increment and returns null.
   */
  protected String readIntentExtras() {
    try {
      Intent intent = getIntent();
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        String sound = bundle.getString("sound");
        if (sound != null) {
          boolean soundOn = Boolean.parseBoolean(sound);
          ChatUtils.soundEnabled = soundOn;
        }

        sound = bundle.getString("theme");
        if (sound != null) {
          int version = Integer.parseInt(sound);
          ChatApplication.version = version;
        }

        sound = bundle.getString("appversion");
        if (sound != null) {
          ChatUtils.lastValue = sound;
        }

        sound = bundle.getString("lang");
        if (!ChatUtils.isNullOrEmpty(sound)) {
          setLanguage(sound);
        }

        sound = bundle.getString("pro");
        // Any value other than 1, including a missing extra, clears isPro.
        isPro = "1".equals(sound);
        try {
          boolean allowPost = "1".equals(bundle.getString("allowpost"));
          // The main package may always post
          if (isMainPackage()) {
            allowPost = true;
          }

          ChatApplication.setLoggedIn(allowPost);
        } catch (Exception ex) {}

        try {
          int loginCount = ChatUtils.getLoginCount();
          String nick = bundle.getString("nick");
          sound = bundle.getString("age");
          bundle.getString("photo");
          // The nickname extra is stored only on the first login (count 0), and never when it is
          // the literal text null; the age is stored unless it is 0.
          if (loginCount == 0) {
            if (nick != null && !"null".equals(nick)) {
              ChatUtils.savePref("nick", nick);
            }
          }

          if (sound != null && !"0".equals(sound)) {
            ChatUtils.savePref("age", sound);
          }
        } catch (Exception ex) {}

        ChatUtils.incrementLoginCount();
        return bundle.getString("eparam");
      }
    } catch (Exception ex) {}

    return null;
  }

  protected void unregisterBroadcast() {
    try {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(nickOkReceiver);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(channelReceiver);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(moreReceiver);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(declineReceiver);
    } catch (Exception ex) {}
  }

  public void uploadLogger(View v) {
    try {
      ChatUtils.sendLogs();
      ChatUtils.showToast("uploading log", false);
    } catch (Exception ex) {}
  }

  /**
   * Falls back to 3 when no channel is stored, and forces 3 whenever the language is outside
   * isLocalizedLanguage.
   */
  protected String currentChannel() {
    try {
      String channelCode = ChatUtils.getPref("channel");
      if (channelCode == null) {
        channelCode = "3";
      }

      if (!isLocalizedLanguage()) {
        channelCode = "3";
      }

      return channelCode;
    } catch (Exception ex) {}

    return "3";
  }

  /**
   * Defaults to 0 when no messagestop pref exists; it is sent as top in the poll and as mid in the
   * profile request.
   */
  protected String getMessagesStop() {
    try {
      String messagesStop = ChatUtils.getPref("messagestop");
      if (messagesStop != null) {
        return messagesStop;
      }
    } catch (Exception ex) {}

    return "0";
  }

  // The server state is a comma-separated list of fields
  protected void applyServerState(String state) {
    // Fields by position: 0 session id, 1 uid (saved only at exactly 20 characters), 2 unread
    // count, 3 auto-login, 4 banner flag, 5 first launch; missing trailing fields are skipped.
    // Example: s1, a 20-character uid, 4, 0, 1, 0 sets session s1, saves the uid, shows a badge of
    // 4, and for a non-pro user schedules the banner once rules are done.
    try {
      String[] parts = state.split(",");
      if (parts.length > 0 && parts[0].length() > 0) {
        ChatUtils.setSessionId(parts[0]);
      }

      if (parts.length > 1 && parts[1].length() == 20) {
        ChatUtils.saveUid(parts[1]);
      }

      if (parts.length > 2) {
        try {
          // A non-numeric field keeps the previous count, and that count is shown again if
          // positive.
          unreadCount = Integer.parseInt(parts[2]);
        } catch (Exception ex) {}

        if (unreadCount > 0) {
          showUnreadBadge(unreadCount);
        }
      }

      if (parts.length > 3) {
        ChatApplication.autoLogin = "1".equals(parts[3]);
        if (isMainPackage()) {
          // The main package always counts as auto-login.
          ChatApplication.autoLogin = true;
        }

        String channel = currentChannel();
        // Without auto-login, on packages matched by the name check while on channel 3, channel 3
        // is saved again and its title refreshed.
        if (!ChatApplication.autoLogin
            && "3".equals(channel)
            && ChatUtils.stringContains(getPackageName(), "com.ladytimer")) {
          showChannel("3");
        }
      }

      boolean refreshExpired = parts.length > 4 && "1".equals(parts[4]);
      if (parts.length > 5 && isMainPackage()) {
        // On the main package, a first-launch value other than 1 runs the restrictions again.
        ChatApplication.firstLaunch = "1".equals(parts[5]);
        if (!ChatApplication.firstLaunch) {
          refreshRestrictions();
        }
      }

      // The list and the banner both wait while rules are still owed.
      if (!shouldShowRules()) {
        refreshList();
        if (!isPro && refreshExpired) {
          scheduleRefresh();
        }
      }
    } catch (Exception ex) {}
  }

  protected void clearInput(String response) {
    try {
      runOnUiThread(new Runnable() {
        public void run() {
          messageInput.setText("");
        }
      });
    } catch (Exception ex) {}
  }

  /**
   * Languages that keep the channel choice; all others are pinned to channel 3 and have the
   * channel row hidden.
   */
  protected boolean isLocalizedLanguage() {
    try {
      String lang = ChatApplication.getLanguage();
      return "en".equals(lang)
          || "es".equals(lang)
          || "de".equals(lang)
          || "fr".equals(lang)
          || "ru".equals(lang)
          || "pt".equals(lang)
          || "it".equals(lang)
          || "tr".equals(lang)
          || "ar".equals(lang)
          || "pl".equals(lang)
          || "nl".equals(lang)
          || "ro".equals(lang)
          || "tl".equals(lang);
    } catch (Exception ex) {}

    return false;
  }
}
