/*
 * Shows the ranking screen after a quiz round and animates players from their old positions to
 * their new ones. It loads the previous ranking into the list, or the current ranking if there is
 * none. It then writes the current scores into the shown rows, works out which rows must move, and
 * posts each move to the main thread at 800 ms intervals. On the last round it shows trophy and
 * coin images, then the rank box, and uploads the player's result. Otherwise it sends a local
 * broadcast and closes itself once the moves are done. A circular reveal plays on entry, and the
 * back key plays the reverse before leaving.
 */
package me.daltazo.ladyquiz;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.daltazo.daltazo.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class Leaders extends AppCompatActivity
{
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;
	private RecyclerView.LayoutManager layoutManager;

	/**
	 * Rows of the list, each an ArrayList read by position: 0 is the name, 3 the score, 4 the
	 * points, 5 the time and 6 the round. The adapter shows this same list, so moveItem and
	 * mergeEntries change what is on screen.
	 */
	private ArrayList items;
	private RankBox rankBox;

	/**
	 * While revealDone is false, onBackPressed plays the hide circle before leaving instead of
	 * leaving at once.
	 */
	protected View revealView = null;
	protected boolean revealDone = false;
	protected int xPos = 0;
	protected int yPos = 0;
	/**
	 * True when there was no previous ranking, so the rows already appear in current order and
	 * nothing is animated.
	 */
	protected boolean usingDefaultList = false;
	protected boolean wasLastRound = false;
	protected boolean lastRound = false;
	protected int numPlayers = 0;

	// Round summary info
	private String playerName = "";
	/**
	 * roundText, scoreText and timeText are filled by mergeEntries from the player's own row and
	 * read later by showRankBox and sendResults.
	 */
	private String roundText = "";
	private String scoreText = "";
	private String timeText = "";
	private String ratioText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try	{
			AppUtils.setFullscreen(this);
			// lastRound decides whether the screen stays open with medals, rank box and upload, or
			// closes by itself after the moves.
			lastRound = getIntent().getBooleanExtra("lastround",false);
			int myRatio = getIntent().getIntExtra("myratio",0);
			numPlayers = getIntent().getIntExtra("numplayers",0);
			wasLastRound = lastRound;
			try	{ratioText = String.valueOf(myRatio);} catch (Exception e) {}
			// The theme is applied before setContentView so the inflated layout uses it.
			applyTheme();
			setContentView(R.layout.leaders);
			AppUtils.styleWindow(this);
			revealAnimation();
			playerName = ApiConfig.getPlayerName(this);
			// items must be loaded before setupRecycler hands it to the adapter, and
			// animateRanking needs both, so this order matters.
			loadEntries();
			setupRecycler();
			showMedals();
			animateRanking();
		} catch (Exception e) {}
	}

	protected void applyTheme()
	{
		try	{
			ThemeManager.apply(this);
		} catch (Exception e) {}
	}

	protected void loadEntries()
	{
		try	{
			// Falls back to the current ranking when the previous one is null or empty.
			items = DataStore.getPreviousRanking();
			if (items == null || items.size() == 0)	{
				items = DataStore.getCurrentRanking();
				usingDefaultList = true;
			}
		} catch (Exception e) {}
	}

	protected void setupRecycler()
	{
		try	{
			recyclerView = (RecyclerView) findViewById(R.id.leaders_list);
			recyclerView.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);
			adapter = new HistoryAdapter(items,this);
			recyclerView.setAdapter(adapter);
		} catch (Exception e) {}
	}

	protected void showMedals()
	{
		try	{
			if (lastRound == false) return;
			int trophyId;
			int coinId;
			// Theme 1 has its own pair of medal views; every other theme uses the default pair.
			if (ThemeManager.currentTheme == 1)	{
				trophyId = R.id.trophy_theme1;
				coinId = R.id.coin_theme1;
			} else	{
				trophyId = R.id.trophy_default;
				coinId = R.id.coin_default;
			}
			ImageView trophy = (ImageView) findViewById(trophyId);
			ImageView coin = (ImageView) findViewById(coinId);
			trophy.setVisibility(View.VISIBLE);
			coin.setVisibility(View.VISIBLE);
		} catch (Exception e) {}
	}

	protected void animateRanking()
	{
		try	{
			// With the default list the rows are already in target order. The last round still
			// merges so the round, score and time texts are set before finishRound.
			if (usingDefaultList == true)	{
				if (lastRound == true)	{
					mergeEntries();
					finishRound();
				} else finishAfterDelay(0);
				return;
			}

			// This must run before finishRound, because the rank box and the results upload read
			// roundText, scoreText and timeText, which are set here.
			mergeEntries();

			// currentOrder is a names-only copy that moveEntry updates as it goes, so each
			// fromIndex matches the list as it will be after the earlier queued moves. Example:
			// shown [A,B,C], target [C,A,B]. At idx 0, C is at 2 and becomes [C,A,B], so move(2,0)
			// is queued at 800 ms. A and B are then already in place, so only one move runs.
			ArrayList currentOrder = copyNames();
			ArrayList targetOrder = DataStore.getCurrentRanking();
			int targetCount = 0;
			if (targetOrder != null) targetCount = targetOrder.size();

			int delay = 0;
			if (targetCount > 1)	{
				for (int idx = 0; idx < targetCount; idx++)	{
					ArrayList targetEntry = (ArrayList) targetOrder.get(idx);
					String name = (String) targetEntry.get(0);
					int fromIndex = moveEntry(name,idx,currentOrder);
					if (fromIndex != idx)	{
						// Each move starts 800 ms after the previous one
						delay = delay + 800;
						scheduleMove(delay,fromIndex,idx);
					}
				}
			}

			// delay is the start time of the last queued move, so the auto-close waits until 4500
			// ms after it.
			if (lastRound == true) finishRound();
			else finishAfterDelay(delay);
		} catch (Exception e) {}
	}

	protected void broadcastLastRound()
	{
		try	{
			Intent info = new Intent("event_last_round");
			LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
			broadcasts.sendBroadcast(info);
		} catch (Exception e) {}
	}

	protected void finishRound()
	{
		try	{
			showRankBox();
			sendResults();
		} catch (Exception e) {}
	}

	protected void sendResults()
	{
		try	{
			String nickname = ApiConfig.getPlayerName(this);
			int avatar = ApiConfig.getPlayerIcon(this);
			String timestamp = AppUtils.getAuthParams(this);
			String reqURL = ApiConfig.resultUrl;
			// Only the nickname is URL-encoded. The other values and the auth parameters are
			// appended as they are, after the ApiConfig prefixes.
			String parameters = ApiConfig.scoreParam + scoreText + ApiConfig.timeParam + timeText + ApiConfig.ratingParam + ratioText + ApiConfig.nicknameParam + URLEncoder.encode(nickname,"UTF-8") + ApiConfig.avatarParam + avatar + timestamp;
			reqURL = reqURL + parameters;
			sendRequest(reqURL);
		} catch (Exception e) {}
	}

	protected void showRankBox()
	{
		try	{
			// An empty roundText means the player's row was not found. The round then counts as 1,
			// and a score that fails to parse counts as 0.
			if (roundText.isEmpty())	{
				roundText = "1";
			}
			int roundNumber = 1;
			try	{roundNumber = Integer.parseInt(roundText);} catch (Exception e) {}
			int scoreNumber = 0;
			try	{scoreNumber = Integer.parseInt(scoreText);} catch (Exception e) {}
			RelativeLayout container = (RelativeLayout) findViewById(R.id.rankbox_container);
			Leaders activity = this;
			// The parsed numbers are copied into new locals because roundNumber and scoreNumber
			// are reassigned and so cannot be captured by the Runnable.
			int roundValue = roundNumber;
			int scoreValue = scoreNumber;
			Runnable showBox = new Runnable()	{
				@Override
				public void run()	{
					rankBox = new RankBox(activity,container,roundValue,numPlayers,scoreValue);
				}
			};
			// rankBox stays null for this 1000 ms, so tapRankbox in that window throws and the
			// exception is caught.
			new Handler(Looper.getMainLooper()).postDelayed(showBox,1000);
		} catch (Exception e) {}
	}

	protected void finishAfterDelay(int delay)
	{
		try	{
			// On the last round the screen stays open for the rank box and the player leaves by
			// hand.
			if (lastRound == true) return;
			Runnable finishRun = new Runnable()	{
				@Override
				public void run()	{
					try	{
						broadcastLastRound();
						onBackPressed();
					} catch (Exception e) {}
				}
			};
			new Handler(Looper.getMainLooper()).postDelayed(finishRun,delay + 4500);
		} catch (Exception e) {}
	}

	protected void revealAnimation()
	{
		try	{
			revealView = findViewById(R.id.reveal_view);
			revealView.setVisibility(View.VISIBLE);
			xPos = getIntent().getIntExtra("xpos",0);
			yPos = getIntent().getIntExtra("ypos",0);
			// Below API 22 no reveal is played, and revealDone is set so back leaves at once.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)	{
				revealDone = true;
				return;
			}
			AppUtils.revealCircleDelayed(revealView,xPos,yPos);
		} catch (Exception e) {}
	}

	protected void goBack()
	{
		Runnable hideBack = new Runnable()	{
			@Override
			public void run()	{
				try	{
					revealView.setVisibility(View.INVISIBLE);
					onBackPressed();
				} catch (Exception e) {}
			}
		};
		// The 550 ms wait lets the hide circle finish before the screen closes.
		new Handler(Looper.getMainLooper()).postDelayed(hideBack,550);
		// Set right away, so both the delayed onBackPressed and any back press during the wait
		// take the super path.
		revealDone = true;
	}

	public void tapBack(View view)
	{
		onBackPressed();
	}

	public void tapRankbox(View view)
	{
		try	{
			rankBox.handleTap();
		} catch (Exception e) {}
	}

	public void tapShare(View view)
	{
		try	{
			String linkURL = "https://play.google.com/store/apps/details?id=com.example.quiz";
			AppUtils.shareText(this,linkURL);
		} catch (Exception e) {}
	}

	@Override
	public void onBackPressed()
	{
		try	{
			if (revealDone)	{
				super.onBackPressed();
			} else	{
				AppUtils.hideCircle(revealView,xPos,yPos);
				goBack();
			}
		} catch (Exception e) {}
	}

	// Merge the latest entry values into the displayed list.
	protected void mergeEntries()
	{
		try	{
			ArrayList remoteItems = DataStore.getCurrentRanking();
			int remoteCount = 0;
			if (remoteItems != null) remoteCount = remoteItems.size();

			// Four maps keyed by name. If a name appears twice, its later row's values win.
			HashMap mapScore = new HashMap();
			HashMap mapRound = new HashMap();
			HashMap mapPoints = new HashMap();
			HashMap mapTime = new HashMap();

			for (int idx = 0; idx < remoteCount; idx++)	{
				ArrayList remoteItem = (ArrayList) remoteItems.get(idx);
				String name = (String) remoteItem.get(0);
				String score = (String) remoteItem.get(3);
				String round = (String) remoteItem.get(6);
				String points = (String) remoteItem.get(4);
				String time = (String) remoteItem.get(5);

				mapScore.put(name,score);
				mapRound.put(name,round);
				mapPoints.put(name,points);
				mapTime.put(name,time);

				if (name.equals(playerName))	{
					roundText = round;
					scoreText = score;
					timeText = time;
				}
			}

			// Only rows whose name is in the current ranking are updated, each field only if
			// present. The order is left alone, since moving rows is done by the animation.
			for (int idx = 0; idx < items.size(); idx++)	{
				ArrayList localItem = (ArrayList) items.get(idx);
				String key = (String) localItem.get(0);
				String score = (String) mapScore.get(key);
				if (score != null)	{
					localItem.set(3,score);
				}
				String round = (String) mapRound.get(key);
				if (round != null)	{
					localItem.set(6,round);
				}
				String points = (String) mapPoints.get(key);
				if (points != null)	{
					localItem.set(4,points);
				}
				String time = (String) mapTime.get(key);
				if (time != null)	{
					localItem.set(5,time);
				}
			}
		} catch (Exception e) {}
	}

	protected ArrayList copyNames()
	{
		ArrayList nameList = new ArrayList();
		try	{
			// If a row fails, the names gathered so far are still returned.
			for (int idx = 0; idx < items.size(); idx++)	{
				ArrayList entry = (ArrayList) items.get(idx);
				String name = (String) entry.get(0);
				nameList.add(name);
			}
		} catch (Exception e) {}
		return nameList;
	}

	protected int indexOfName(String name,ArrayList list)
	{
		int found = -1;
		try	{
			// Returns the first match, or -1 when the name is absent.
			for (int idx = 0; idx < list.size(); idx++)	{
				String item = (String) list.get(idx);
				if (item.equals(name))	{
					found = idx;
					break;
				}
			}
		} catch (Exception e) {}
		return found;
	}

	protected int moveEntry(String name,int targetIndex,ArrayList currentOrder)
	{
		int originalIndex = -1;
		try	{
			originalIndex = indexOfName(name,currentOrder);
			// Remove then insert, so the name lands exactly at targetIndex. The return value is
			// where it was before, or -1 if it was absent.
			if (originalIndex >= 0 && originalIndex < currentOrder.size())	{
				currentOrder.remove(originalIndex);
			}
			currentOrder.add(targetIndex,name);
		} catch (Exception e) {}
		return originalIndex;
	}

	protected void scheduleMove(int delay,int fromIndex,int toIndex)
	{
		try	{
			Runnable moveTask = new Runnable()	{
				@Override
				public void run()	{
					moveItem(fromIndex,toIndex);
				}
			};
			new Handler(Looper.getMainLooper()).postDelayed(moveTask,delay);
		} catch (Exception e) {}
	}

	protected void moveItem(int fromIndex,int toIndex)
	{
		try	{
			// The same remove-then-insert as moveEntry, applied to the real rows. Both positions
			// are marked changed before the move so their contents are redrawn.
			ArrayList item = (ArrayList) items.get(fromIndex);
			items.remove(fromIndex);
			items.add(toIndex,item);
			adapter.notifyItemChanged(fromIndex);
			adapter.notifyItemChanged(toIndex);
			adapter.notifyItemMoved(fromIndex,toIndex);
		} catch (Exception e) {}
	}

	protected void sendRequest(String url)
	{
		try	{
			Request request = new Request.Builder().url(url).build();
			Leaders activity = this;
			// The call is enqueued, so the request runs off the main thread and this method
			// returns before any reply.
			ApiConfig.httpClient.newCall(request).enqueue(new Callback()	{
				@Override
				public void onFailure(Call call,IOException err)	{
					AppUtils.showLongToast(activity);
					err.printStackTrace();
				}

				@Override
				public void onResponse(Call call,Response resp)	{
					resp.isSuccessful();
					// The response is closed so its connection can be released.
					AppUtils.closeResponse(resp);
				}
			});
		} catch (Exception e) {}
	}

}
