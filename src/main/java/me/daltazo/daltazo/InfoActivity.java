/*
 * Shows thirty options, each either priced in coins or assignable to one of four types through a
 * radio panel that slides open beneath it. setupScreen, run from onCreate, starts the circular
 * reveal, loads per-option price flags from the "infolocks" preference and, 560 ms later, binds
 * the option views and marks which options hold types 1 to 4, read as codes from CycleCalendar
 * slots 5 to 8. A priced option leads through a dialog to purchaseOption and relockOption; any
 * other opens the panel, whose radio change saves the type and closes it. Back passes through
 * onBackPressed twice: to hide the reveal, then to finish.
 */
package me.daltazo.daltazo;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InfoActivity extends AppCompatActivity {
    protected View revealView=null;
    protected LinearLayout optionContainer=null;
    /**
     * Set once the exit animation has started, or from the start below LOLLIPOP_MR1; when true,
     * onBackPressed finishes straight away.
     */
    protected boolean exiting=false;
    protected int revealX=0;
    protected int revealY=0;
    protected int selectedOption=0;
    /**
     * Per option: 0 for none, or 1 to 4 for the type it holds; onRadioChanged keeps each nonzero
     * type on at most one option. Null until populateOptions runs.
     */
    protected int[] optionTypes=null;
    protected TextView[] optionTexts=null;
    protected View[] optionViews=null;
    protected boolean optionOpen=false;
    /**
     * Index of the option whose panel is open, or -1.
     */
    protected int openIndex=-1;
    /**
     * true means the option still shows a price and a click opens the purchase dialog; false means
     * it can be given a type. Loaded from a thirty-character string of "1" and "0".
     */
    private boolean[] optionUnlocked=null;
    private int[] optionCosts=null;

    @Override
    public void finish(){
        super.finish();
    }

    /**
     * Sets exiting and, 400 ms later on the main thread, hides the reveal view and calls
     * onBackPressed again, which then takes the exiting branch and finishes.
     */
    protected void goBack(){
        Runnable runnable = new Runnable(){
            @Override
            public void run(){
                revealView.setVisibility(View.INVISIBLE);
                onBackPressed();
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, 400);
        exiting=true;
    }

    /**
     * Options are stored in CycleCalendar as index + 100, so codes of 100 or more name an option:
     * index 4 is code 104 and back.
     */
    protected int indexFromCode(int code){
        return code - 100;
    }

    protected int codeFromIndex(int index){
        return index + 100;
    }

    /**
     * Finishing here means back from the coin shop does not return to this screen.
     */
    protected void openCoinsShop(){
        try{
            startActivity(new Intent(this, CoinsActivity.class));
            finish();
        }catch(Exception e){}
    }

    /**
     * The first press hides the circular reveal toward (revealX, revealY) and schedules the real
     * back through goBack; the second, with exiting set, performs it.
     */
    @Override
    public void onBackPressed(){
        try{
            if(exiting){
                super.onBackPressed();
            }else{
                AppUtils.hideCircle(revealView, revealX, revealY);
                goBack();
            }
        }catch(Exception e){}
    }

    @Override
    protected void onCreate(Bundle icicle){
        super.onCreate(icicle);
        AppUtils.setFullscreen(this);
        setupScreen();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * The second argument receives the option index, as showPurchaseDialog passes it. The balance
     * is read again here, so a shortfall returns with no change; otherwise the cost is subtracted
     * and the option's price flag is cleared and saved.
     */
    protected void purchaseOption(int cost, int code){
        try{
            int userCoins = CoinsActivity.getCoins(this);
            if(cost > userCoins){
                return;
            }
            int delta = cost * -1;
            CoinsActivity.updateCoins(delta, this);
            relockOption(code);
        }catch(Exception e){}
    }

    /**
     * The container is copied to a local so the removal 200 ms later, after the collapse
     * animation, empties the panel that was closing even if a reopen has already pointed
     * optionContainer at another one.
     */
    protected void closeOptionPanel(){
        try{
            optionOpen=false;
            openIndex=-1;
            AppUtils.animateHeight(optionContainer, 0, 200, false);
            LinearLayout container = optionContainer;
            Runnable runnable = new Runnable(){
                @Override
                public void run(){
                    container.removeAllViews();
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, 200);

        }catch(Exception e){}
    }

    /**
     * With no saved string every option starts priced. Each character is read in turn; only "1"
     * sets the flag, and every cost is 50. A saved string shorter than 30 makes substring throw,
     * and the catch leaves the remaining flags false and costs 0.
     */
    protected void loadUnlockState(){
        try{
            String storedLocks = AppUtils.getPref(this, "infolocks");
            if(storedLocks == null){
                String temp = "";
                for(int i=0; i<30; i++){
                    temp = temp + "1";
                }
                storedLocks = temp;
            }
            optionUnlocked=new boolean[30];
            optionCosts=new int[30];
            int i=0;

            while(true){
                if(i>=30){
                    break;
                }
                int pos = i + 1;
                String s = storedLocks.substring(i, pos);
                boolean unlocked = "1".equals(s);
                if(unlocked){
                    optionUnlocked[i]=true;
                }
                optionCosts[i]=50;
                i=pos;
            }
        }catch(Exception e){}
    }

    /**
     * revealX and revealY come from the "xpos" and "ypos" extras, defaulting to 0, and
     * onBackPressed reuses them to hide the reveal toward the same point. Below LOLLIPOP_MR1 there
     * is no animation and exiting is set so back exits at once.
     */
    protected void revealAnimation(){
        try{
            revealView=findViewById(ViewIds.revealLayout);
            revealView.setVisibility(View.VISIBLE);
            revealX = getIntent().getIntExtra("xpos", 0);
            revealY = getIntent().getIntExtra("ypos", 0);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1){
                exiting=true;
            }else{
                AppUtils.revealCircleDelayed(revealView, revealX, revealY);
                return;
            }
        }catch(Exception e){}
    }

    /**
     * The button for the option's current type is checked before the listener is attached, so that
     * first check never reaches onRadioChanged; an unknown type checks nothing.
     */
    protected void bindRadioGroup(RadioGroup group, int index){
        try{
            int type = optionTypes[index];
            int resId;
            switch(type){
                case 0:
                    resId = ViewIds.radioNone;
                    break;
                case 1:
                    resId = ViewIds.radioTypeOne;
                    break;
                case 2:
                    resId = ViewIds.radioTypeTwo;
                    break;
                case 3:
                    resId = ViewIds.radioTypeThree;
                    break;
                case 4:
                    resId = ViewIds.radioTypeFour;
                    break;
                default:
                    resId = 0;
                    break;
            }
            if(resId != 0){
                RadioButton button = group.findViewById(resId);
                if(button != null){
                    button.setChecked(true);
                }
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(RadioGroup g, int checkedId){
                    RadioButton button = g.findViewById(checkedId);
                    if(button != null){
                        onRadioChanged(checkedId, index);
                    }
                }
            });

        }catch(Exception e){}
    }

    /**
     * An open panel is closed; if another option was clicked, the click is replayed 220 ms later,
     * after the 200 ms close has emptied the old container, so clicking the open option again only
     * closes it. A priced option opens the purchase dialog. Otherwise a radio group is inflated,
     * the container "radio_container_" + (index + 1) is found, and it grows from 0 to the group's
     * measured height over 500 ms.
     */
    protected void onOptionClicked(final int index){
        try{
            if(optionOpen){
                boolean closeAndReopen = index != openIndex;
                closeOptionPanel();
                if(closeAndReopen){
                    retryOptionClick(index);
                }
            }else if(optionUnlocked[index]){
                int cost = optionCosts[index];
                int coins = CoinsActivity.getCoins(this);
                showPurchaseDialog(cost, coins, index);
            }else{
                LayoutInflater inflater = getLayoutInflater();
                RadioGroup group = (RadioGroup) inflater.inflate(LayoutIds.optionRadioGroup, null);
                bindRadioGroup(group, index);
                optionContainer=null;
                int containerId = AppUtils.getResourceId(this, "id", "radio_container_" + (index + 1));
                optionContainer = findViewById(containerId);

                if(group != null && optionContainer != null){
                    int height = AppUtils.measureHeight(group, optionContainer, 700);
                    AppUtils.setLayoutHeight(optionContainer, 0);
                    optionContainer.addView(group);
                    AppUtils.animateHeight(optionContainer, height, 500, false);
                    optionOpen=true;
                    openIndex=index;
                }
            }
        }catch(Exception e){}
    }

    public void tapBack(View view){
        onBackPressed();
    }

    public void tapOptions(View view){
    }

    /**
     * Views are looked up by 1-based names, so index 0 binds "cal_info_text_option1" and
     * "cal_info_option1". Labels start as the price, such as 50 followed by the coins word, or the
     * generic option word; the four type labels then replace those of the options whose codes are
     * in slots 5 to 8.
     */
    protected void populateOptions(int widthDp){
        try{
            View scrollView = findViewById(ViewIds.optionsScroll);
            scrollView.setVisibility(View.VISIBLE);

            optionTypes=new int[30];
            optionTexts=new TextView[30];
            optionViews=new View[30];

            for(int i=0; i<30; i++){
                int pos = i + 1;
                int resId = AppUtils.getResourceId(this, "id", "cal_info_text_option" + pos);
                optionTexts[i] = findViewById(resId);
                resId = AppUtils.getResourceId(this, "id", "cal_info_option" + pos);
                optionViews[i] = findViewById(resId);
                // Each listener captures its own final copy of the loop index.
                final int idx = i;
                optionViews[i].setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        onOptionClicked(idx);
                    }
                });
            }

            String coinsLabel = getResources().getString(AppResourceIds.coins);
            String option = getResources().getString(AppResourceIds.option);

            for(int i=0; i<30; i++){
                String text;
                if(optionUnlocked[i]){
                    text = optionCosts[i] + " " + coinsLabel;
                }else{
                    text = option;
                }
                optionTexts[i].setText(text);
            }
            int code = CycleCalendar.getIconChoice(5);
            if(code >= 100){
                int idx = indexFromCode(code);
                option = getResources().getString(AppResourceIds.typeOneLabel);
                optionTexts[idx].setText(option);
                optionTypes[idx]=1;
            }
            code = CycleCalendar.getIconChoice(6);
            if(code >= 100){
                int idx = indexFromCode(code);
                option = getResources().getString(AppResourceIds.typeTwoLabel);
                optionTexts[idx].setText(option);
                optionTypes[idx]=2;
            }
            code = CycleCalendar.getIconChoice(7);
            if(code >= 100){
                int idx = indexFromCode(code);
                option = getResources().getString(AppResourceIds.typeThreeLabel);
                optionTexts[idx].setText(option);
                optionTypes[idx]=3;
            }
            code = CycleCalendar.getIconChoice(8);
            if(code >= 100){
                int idx = indexFromCode(code);
                option = getResources().getString(AppResourceIds.typeFourLabel);
                optionTexts[idx].setText(option);
                optionTypes[idx]=4;
            }

        }catch(Exception e){}
    }

    /**
     * An unrecognised id counts as type 0. The old type's slot is first given its own slot number,
     * a value below the option codes; the new type's slot then gets this option's code, and any
     * other option showing the new type goes back to 0. Example: option 3 holding type 2, switched
     * to type 1 held by option 7, resets slot 6, saves 103 in slot 5 and gives option 7 the
     * generic label.
     */
    protected void onRadioChanged(int checkedId, int index){
        try{
            int selectedType;
            if(checkedId == ViewIds.radioNone){
                selectedType=0;
            }else if(checkedId == ViewIds.radioTypeOne){
                selectedType=1;
            }else if(checkedId == ViewIds.radioTypeTwo){
                selectedType=2;
            }else if(checkedId == ViewIds.radioTypeThree){
                selectedType=3;
            }else if(checkedId == ViewIds.radioTypeFour){
                selectedType=4;
            }else{
                selectedType=0;
            }
            int oldType = optionTypes[index];
            String label;
            int code = codeFromIndex(index);

            switch(oldType){
                case 1:
                    CycleCalendar.savePeriodSetting(this, 5, 5);
                    break;
                case 2:
                    CycleCalendar.savePeriodSetting(this, 6, 6);
                    break;
                case 3:
                    CycleCalendar.savePeriodSetting(this, 7, 7);
                    break;
                case 4:
                    CycleCalendar.savePeriodSetting(this, 8, 8);
                    break;
                default:
                    break;
            }
            switch(selectedType){
                case 1:
                    label = getResources().getString(AppResourceIds.typeOneLabel);
                    CycleCalendar.savePeriodSetting(this, 5, code);
                    break;
                case 2:
                    label = getResources().getString(AppResourceIds.typeTwoLabel);
                    CycleCalendar.savePeriodSetting(this, 6, code);
                    break;
                case 3:
                    label = getResources().getString(AppResourceIds.typeThreeLabel);
                    CycleCalendar.savePeriodSetting(this, 7, code);
                    break;
                case 4:
                    label = getResources().getString(AppResourceIds.typeFourLabel);
                    CycleCalendar.savePeriodSetting(this, 8, code);
                    break;
                default:
                    label = getResources().getString(AppResourceIds.option);
                    break;
            }
            for(int i=0; i<30; i++){
                if(selectedType != 0 && i != index && optionTypes[i] == selectedType){
                    optionTypes[i]=0;
                    optionTexts[i].setText(getResources().getString(AppResourceIds.option));
                }
            }
            optionTexts[index].setText(label);
            optionTypes[index] = selectedType;
            closeOptionPanel();
        }catch(Exception e){}
    }

    /**
     * When cost exceeds coins the body shows the balance and a prompt to buy more, and the button
     * opens the coin shop; otherwise it shows the unlock text and cost, and the button buys the
     * option. Either way the dialog is dismissed first.
     */
    protected void showPurchaseDialog(final int cost, final int coins, final int index){
        try{
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutIds.purchaseDialog);
            TextView title = dialog.findViewById(ViewIds.dialogTitle);
            TextView hint = dialog.findViewById(ViewIds.dialogMessage);
            Button button = dialog.findViewById(ViewIds.dialogButton);
            boolean closeDialog = cost > coins;
            String line1 = getResources().getString(AppResourceIds.unlockMessage);
            String line2 = getResources().getString(AppResourceIds.unlockCost);
            String line3 = getResources().getString(AppResourceIds.coinBalance);
            String buyAppeal = getResources().getString(AppResourceIds.buyMoreCoins);
            String coinLabel = getResources().getString(AppResourceIds.coins);
            String header = getResources().getString(AppResourceIds.unlockTitle);
            String msg1 = line3 + " = " + coins + " " + coinLabel + "\n" + buyAppeal + " ! ";
            String msg2 = line1 + ".\n" + line2 + " " + cost + " " + coinLabel;
            String bodyMessage = closeDialog ? msg1 : msg2;

            if(hint != null){
                hint.setText(bodyMessage);
            }
            if(title != null){
                title.setText(header);
            }
            final boolean goToShop = closeDialog;
            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialog.dismiss();
                    if(goToShop){
                        openCoinsShop();
                    }else{
                        purchaseOption(cost, index);
                    }
                }
            });
            dialog.show();
        }catch(Exception e){}
    }

    /**
     * Replays the click on the main thread after 220 ms, just past closeOptionPanel's 200 ms
     * removal.
     */
    protected void retryOptionClick(final int index){
        try{
            Runnable runnable = new Runnable(){
                @Override
                public void run(){
                    onOptionClicked(index);
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, 220);
        }catch(Exception e){}
    }

    protected void setupScreen(){
        try{
            AppUtils.setAppTheme(ApiConstants.apiVersion, this);
            setContentView(LayoutIds.activityInfo);

            if(AppUtils.isAlwaysTrue()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            revealAnimation();
            // Lock state is loaded at once, while the option arrays stay null until the delayed
            // populateOptions runs.
            loadUnlockState();
            int screenWidthDp = (int)(AppUtils.getScreenWidth(this) / AppUtils.getDensity(this));
            Runnable populateRunnable = new Runnable(){
                @Override
                public void run(){
                    populateOptions(screenWidthDp);
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(populateRunnable, 560);

            // These padding values are raw pixels, not scaled by density.
            if(screenWidthDp > 600){
                View v1 = findViewById(ViewIds.optionsScroll);
                v1.setPadding(50, 10, 0, 200);
                View v2 = findViewById(ViewIds.optionsHeader);
                v2.setPadding(50, 10, 0, 10);
            }

            // Without the reveal animation the reveal layout is given zero margins.
            if(exiting){
                View v3 = findViewById(ViewIds.revealLayout);
                AppUtils.setMarginsXY(v3, 0, 0);
            }

        }catch(Exception e){}

    }

    /**
     * Clears this option's flag, rewrites the whole thirty-character string so the saved state
     * matches the array, and swaps the price text for the generic option label.
     */
    protected void relockOption(int index){
        try{
            String newLocks = "";
            for(int i=0; i<30; i++){
                if(i == index){
                    optionUnlocked[i]=false;
                }
                newLocks = newLocks + (optionUnlocked[i] ? "1" : "0");
            }
            AppUtils.putPref(this, "infolocks", newLocks);
            String label = getResources().getString(AppResourceIds.option);
            optionTexts[index].setText(label);
        }catch(Exception e){}
    }
}
