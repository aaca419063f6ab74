/*
 * Runs the main menu. Its theme comes from the launching intent and is applied before the layout,
 * which every later setup step then looks up. The setup steps lock the drawer closed, give it a
 * random themed background, wire the play, leaderboard and profile buttons with themed images, and
 * start sound and data loading after a short delay. Playing needs a stored player name; without
 * one a toast appears, then the profile dialog. Drawer items open rating or feedback dialogs or
 * the share sheet, or open a store page. onDestroy cancels the pending start-up task and releases
 * sounds.
 */
package me.daltazo.ladyquiz;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import me.daltazo.daltazo.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	protected DrawerLayout drawer = null;
	/**
	 * Created by goProfile. The tapIcon handlers use it without a null check, so the dialog must
	 * have been opened first.
	 */
	private ProfileDialog profileDialog;
	/**
	 * True from onCreate until the first onResume.
	 */
	protected boolean launching = false;
	/**
	 * Kept as a field so onDestroy can cancel the delayed start-up task.
	 */
	private Handler initHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try	{
			launching = true;
			AppUtils.setFullscreen(this);
			// applyTheme also calls setContentView, so it must run before the setup steps that
			// find views.
			applyTheme();
			AppUtils.styleWindow(this);
			initDrawer();
			setupNavigation();
			setupFab();
			setupButtons();
			initData();
		} catch (Exception e) {}
	}

	protected void setupNavigation()
	{
		try	{
			int randomTheme = AppUtils.randomInt(3);
			NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
			navView.setNavigationItemSelectedListener(this);
			// Theme in the tens, one of three backgrounds in the units
			int code = randomTheme + 1;
			if (ThemeManager.currentTheme == 1) code = code + 10;
			else if (ThemeManager.currentTheme == 2) code = code + 20;
			int navBackground = R.drawable.nav_bg_0_3;
			switch (code) {
				case 1: {
					navBackground = R.drawable.nav_bg_0_1;
					break;
				}
				case 2: {
					navBackground = R.drawable.nav_bg_0_2;
					break;
				}
				case 3: {
					navBackground = R.drawable.nav_bg_0_3;
					break;
				}
				case 11: {
					navBackground = R.drawable.nav_bg_1_1;
					break;
				}
				case 12: {
					navBackground = R.drawable.nav_bg_1_2;
					break;
				}
				case 13: {
					navBackground = R.drawable.nav_bg_1_3;
					break;
				}
				case 21: {
					navBackground = R.drawable.nav_bg_2_1;
					break;
				}
				case 22: {
					navBackground = R.drawable.nav_bg_2_2;
					break;
				}
				case 23: {
					navBackground = R.drawable.nav_bg_2_3;
					break;
				}
				default: {
					navBackground = R.drawable.nav_bg_0_3;
					break;
				}
			}
			navView.setBackgroundResource(navBackground);
		} catch (Exception e) {}
	}

	protected void initDrawer()
	{
		try	{
			drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			// Locked closed means the user cannot swipe the drawer open.
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} catch (Exception e) {}
	}

	protected void setupFab()
	{
		try	{
			FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
			fab.setOnClickListener(new FloatingActionButton.OnClickListener()	{
				@Override
				public void onClick(View clicked)	{
					fabAction(clicked);
				}
			});
			// Hidden straight after wiring; the click listener stays in place if the button is
			// shown later.
			fab.hide();
		} catch (Exception e) {}
	}

	protected void fabAction(View view)
	{
		try	{
			String linkURL = "https://play.google.com/store/apps/details?id=com.example.quiz";
			AppUtils.shareText(this,linkURL);
		} catch (Exception e) {}
	}

	protected void setupButtons()
	{
		try	{
			// Views and images are looked up by resource name at run time, not through R
			// constants.
			ImageButton leaderButton = (ImageButton) findViewById(AppUtils.getResourceId(this,"id","lq_leaderbutton"));
			leaderButton.setOnClickListener(new View.OnClickListener()	{
				@Override
				public void onClick(View btnView)	{
					openLeaderboard(btnView);
				}
			});
			ImageButton profileButton = (ImageButton) findViewById(AppUtils.getResourceId(this,"id","lq_profilebutton"));
			profileButton.setOnClickListener(new View.OnClickListener()	{
				@Override
				public void onClick(View btnView)	{
					goProfile();
				}
			});
			ImageButton playButton = (ImageButton) findViewById(AppUtils.getResourceId(this,"id","lq_playbutton"));
			playButton.setOnClickListener(new View.OnClickListener()	{
				@Override
				public void onClick(View btnView)	{
					startGame(btnView);
				}
			});
			// A result of 0 counts as not found. drawableId is reset before each button so a
			// failed lookup keeps the layout's image rather than the previous button's.
			int drawableId = 0;
			String resName;
			if (ThemeManager.currentTheme == 0)	{
				resName = "leadertext_0";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			} else if (ThemeManager.currentTheme == 1)	{
				resName = "leadertext_1";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			} else if (ThemeManager.currentTheme == 2)	{
				resName = "leadertext_2";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			}
			if (drawableId != 0) leaderButton.setImageResource(drawableId);
			drawableId = 0;
			if (ThemeManager.currentTheme == 0)	{
				resName = "profiletext_0";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			} else if (ThemeManager.currentTheme == 1)	{
				resName = "profiletext_1";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			} else if (ThemeManager.currentTheme == 2)	{
				resName = "profiletext_2";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			}
			if (drawableId != 0) profileButton.setImageResource(drawableId);
			drawableId = 0;
			if (ThemeManager.currentTheme == 0)	{
				resName = "playdotstext_0";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			} else if (ThemeManager.currentTheme == 1)	{
				resName = "playdotstext_1";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			} else if (ThemeManager.currentTheme == 2)	{
				resName = "playdotstext_2";
				drawableId = AppUtils.getResourceId(this,"drawable",resName);
			}
			if (drawableId != 0) playButton.setImageResource(drawableId);
		} catch (Exception e) {}
	}

	protected void initData()
	{
		try	{
			Runnable initTask = new Runnable()	{
				@Override
				public void run()	{
					// Runs 500 ms after onCreate on the main thread, after the first layout pass
					// has been queued.
					SoundManager.init(MainActivity.this);
					DataStore.preload();
				}
			};
			initHandler = new Handler(Looper.getMainLooper());
			initHandler.postDelayed(initTask,500);
		} catch (Exception e) {}
	}

	protected void applyTheme()
	{
		try	{
			int selectedTheme = -1;
			try	{selectedTheme = getIntent().getIntExtra("theme",-1);} catch (Exception e) {}
			// A missing or unknown theme becomes 1, so the chains below always match exactly one
			// branch.
			if (selectedTheme != 1 && selectedTheme != 2 && selectedTheme != 0)	{
				selectedTheme = 1;
			}
			ThemeManager.setCurrentTheme(selectedTheme);
			ThemeManager.apply(this);
			setContentView(R.layout.main);
			int backgroundId = 0;
			String resName;
			if (selectedTheme == 0)	{
				resName = "background_0";
				backgroundId = AppUtils.getResourceId(this,"drawable",resName);
			} else if (selectedTheme == 1)	{
				resName = "background_1";
				backgroundId = AppUtils.getResourceId(this,"drawable",resName);
			} else if (selectedTheme == 2)	{
				resName = "background_2";
				backgroundId = AppUtils.getResourceId(this,"drawable",resName);
			}
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
			mainLayout.setBackgroundResource(backgroundId);
		} catch (Exception e) {}
	}

	/**
	 * Icon taps from the profile dialog layout pass the indexes 0 to 5 through to the dialog.
	 */
	public void tapIcon0(View view)
	{
		profileDialog.selectIcon(0);
	}

	public void tapIcon1(View view)
	{
		profileDialog.selectIcon(1);
	}

	public void tapIcon2(View view)
	{
		profileDialog.selectIcon(2);
	}

	public void tapIcon3(View view)
	{
		profileDialog.selectIcon(3);
	}

	public void tapIcon4(View view)
	{
		profileDialog.selectIcon(4);
	}

	public void tapIcon5(View view)
	{
		profileDialog.selectIcon(5);
	}

	protected void openLeaderboard(View triggerView)
	{
		try	{
			Point revealPos = AppUtils.getViewCenter(triggerView);
			// Falls back to the screen centre when the view centre is null. The point is passed as
			// the xpos and ypos extras.
			if (revealPos == null)	{
				revealPos = AppUtils.getScreenCenter(this);
			}
			Intent intent = new Intent(this,Leaderboard.class);
			intent.putExtra("xpos",revealPos.x);
			intent.putExtra("ypos",revealPos.y);
			startActivity(intent);
			SoundManager.playStart();
		} catch (Exception e) {}
	}

	protected void startGame(View triggerView)
	{
		try	{
			String storedName = AppUtils.getPref(this,"playername");
			// Only a null name triggers the prompt; a stored empty string lets the game start.
			if (storedName == null)	{
				promptProfile();
				return;
			}
			Point revealPos = AppUtils.getViewCenter(triggerView);
			if (revealPos == null)	{
				revealPos = AppUtils.getScreenCenter(this);
			}
			Intent intent = new Intent(this,GameActivity.class);
			intent.putExtra("xpos",revealPos.x);
			intent.putExtra("ypos",revealPos.y);
			startActivity(intent);
			SoundManager.playStart();
		} catch (Exception e) {}
	}

	protected void goProfile()
	{
		try	{
			SoundManager.playStart();
			profileDialog = new ProfileDialog(this);
			profileDialog.show();
		} catch (Exception e) {}
	}

	protected void promptProfile()
	{
		try	{
			String message = getResources().getString(R.string.profile_required);
			showToast(message);
			Runnable profileTask = new Runnable()	{
				@Override
				public void run()	{
					goProfile();
				}
			};
			// The 1500 ms delay lets the toast show before the dialog covers the screen.
			new Handler(Looper.getMainLooper()).postDelayed(profileTask,1500);
		} catch (Exception e) {}
	}

	protected void showToast(String text)
	{
		try	{
			// Empty or null text shows nothing. runOnUiThread lets this be called from any thread.
			if (AppUtils.isNullOrEmpty(text) == false)	{
				MainActivity activity = this;
				runOnUiThread(new Runnable()	{
					@Override
					public void run()	{
						Toast toast = Toast.makeText(activity,text,Toast.LENGTH_LONG);
						toast.show();
					}
				});
			}
		} catch (Exception e) {}
	}

	@Override
	public void onBackPressed()
	{
		if (drawer.isDrawerOpen(GravityCompat.START))	{
			drawer.closeDrawer(GravityCompat.START);
		} else	{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem curItem)
	{
		return super.onOptionsItemSelected(curItem);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem curItem)
	{
		try	{
			int itemId = curItem.getItemId();
			if (itemId == R.id.nav_feedback)	{
				showFeedbackDialog(false);
			} else if (itemId == R.id.nav_rate)	{
				goRate();
			} else if (itemId == R.id.nav_share)	{
				goShare();
			} else if (itemId == R.id.nav_other_app)	{
				openOtherApp();
			}
			DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawerLayout.closeDrawer(GravityCompat.START);
		} catch (Exception e) {}
		// Returning true marks the tapped item as selected.
		return true;
	}

	protected void goRate()
	{
		try	{
			final Dialog d = new Dialog(this);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.rate_dialog);
			Button perfectButton = (Button) d.findViewById(R.id.rate_five_button);
			Button lowButton = (Button) d.findViewById(R.id.rate_low_button);
			String word = getResources().getString(R.string.rating_unit);
			// The labels read "5 " or "1-4 " followed by the localized rating word.
			StringBuffer perfectText = new StringBuffer();
			perfectText.append("5 ");
			perfectText.append(word);
			StringBuffer lowText = new StringBuffer();
			lowText.append("1-4 ");
			lowText.append(word);
			perfectButton.setText(perfectText.toString());
			lowButton.setText(lowText.toString());
			final MainActivity activity = this;
			perfectButton.setOnClickListener(new View.OnClickListener()	{
				@Override
				public void onClick(View triggerView)	{
					try	{
						d.dismiss();
						String linkURL = "https://play.google.com/store/apps/details?id=com.example.quiz";
						AppUtils.openUrl(activity,linkURL);
					} catch (Exception e) {}
				}
			});
			lowButton.setOnClickListener(new View.OnClickListener()	{
				@Override
				public void onClick(View ratingView)	{
					try	{
						d.dismiss();
						// A low rating opens the feedback dialog with its text view hidden.
						showLowRatingDialog();
					} catch (Exception e) {}
				}
			});
			d.show();
		} catch (Exception e) {}
	}

	protected void showFeedbackDialog(boolean hideText)
	{
		try	{
			final Dialog d = new Dialog(this);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.feedback_dialog);
			// hideText removes feedback_text from the layout, leaving the send button.
			if (hideText)	{
				d.findViewById(R.id.feedback_text).setVisibility(View.GONE);
			}
			final MainActivity activity = this;
			Button sendButton = (Button) d.findViewById(R.id.feedback_send_button);
			sendButton.setOnClickListener(new View.OnClickListener()	{
				@Override
				public void onClick(View triggerView)	{
					try	{
						d.dismiss();
						AppUtils.sendSupportEmail(activity);
					} catch (Exception e) {}
				}
			});
			d.show();
		} catch (Exception e) {}
	}

	protected void goShare()
	{
		try	{
			String linkURL = "https://play.google.com/store/apps/details?id=com.example.quiz";
			AppUtils.shareText(this,linkURL);
		} catch (Exception e) {}
	}

	protected void openOtherApp()
	{
		try	{
			String appURL = "https://play.google.com/store/apps/details?id=com.example.calendar";
			AppUtils.openUrl(this,appURL);
		} catch (Exception e) {}
	}

	protected void showLowRatingDialog()
	{
		showFeedbackDialog(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		try	{
			launching = false;
		} catch (Exception e) {}
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		try	{
			// Passing null removes every pending post on this handler, so the start-up task cannot
			// run after the activity is gone.
			if (initHandler != null) initHandler.removeCallbacksAndMessages(null);
			SoundManager.release();
		} catch (Exception e) {}
		super.onDestroy();
	}

}
