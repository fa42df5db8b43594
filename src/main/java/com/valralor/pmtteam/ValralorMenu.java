/*
 * Runs as an Android Service that builds a floating menu entirely in code and shows it in a system
 * overlay window. Its pictures, texts and toggle labels come from native methods of the "valralor"
 * library, which is loaded in the static block. onCreate checks the overlay permission and then
 * calls mikacybertron, which builds the view tree, adds it through the WindowManager and wires the
 * handlers from app.menu.handlers. Each handler gets this service and works through its public
 * fields, so those fields and toggleStates are state shared with unshown handler code. Teardown
 * removes the window only if one was added.
 */
package com.valralor.pmtteam;

import app.menu.handlers.DeferredSetupTask;
import app.menu.handlers.FloaterClickListener;
import app.menu.handlers.FloaterDragListener;
import app.menu.handlers.FloaterLongClickListener;
import app.menu.handlers.FloaterTintListener;
import app.menu.handlers.HeaderClickListener;
import app.menu.handlers.LeftButtonClickListener;
import app.menu.handlers.OpacitySeekListener;
import app.menu.handlers.RightButtonClickListener;
import app.menu.handlers.SettingsBackClickListener;
import app.menu.handlers.TextColorSeekListener;
import app.menu.handlers.ToggleButtonClickListener;
import app.menu.handlers.ToggleItemListener;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class ValralorMenu extends Service {

    static {
        // Runs once when the class is first loaded, before onCreate. Every native method below
        // binds to this library, so a missing library fails here, before any of them can be
        // called.
        System.loadLibrary("valralor");
    }

    public WindowManager mWindowManager;

    /**
     * Layout of the overlay window. Gravity is TOP|START, so x and y are pixel offsets from the
     * screen's top-left corner. Handlers that move the window need this same object.
     */
    public WindowManager.LayoutParams params;
    public Drawable panelBackground;

    /**
     * One flag per toggle button, indexed by the category's position in c(). The array has a fixed
     * size of 99.
     */
    public boolean[] toggleStates;


    public ImageView startimage;
    public ImageView leftButton;

    public ImageView rightButton;

    public ImageView settings_back;

    public ImageView settings_title;

    public SeekBar seek_alpha;

    public Spinner spinner;


    public LinearLayout settings, settingsMain;
    public LinearLayout buttonContainer;


    public RelativeLayout mRootContainer;
    public RelativeLayout mCollapsed;

    public LinearLayout mButtonPanel;

    public LinearLayout mButtonPanelS;
    public FrameLayout rootFrame;

    public TextView headerText;

    public LinearLayout expandedPanel;
    public Drawable icon;

    public View mFloatingView;
    public Drawable rightButtonIcon;
    public Drawable leftButtonIcon;
    public Drawable backgroundIcon;

    /**
     * Background drawables for a toggle button's ON and OFF looks, built from the h4 and h5
     * images. addToggleButton gives every new button offBackground.
     */
    public Drawable onBackground;

    public Drawable offBackground;
    /**
     * Each holds the first entry of h7 and et respectively. Each stays null if that native list is
     * empty.
     */
    public String appLabel;
    public String imageName;

    private native String[] et();

    private native String[] c();

    private native String[] h1();

    private native String[] h2();

    private native String[] h3();

    private native String[] h4();

    private native String[] h5();

    private native String[] h6();

    private native String[] h7();

    private native String[] h8();

    private native String[] t();

    private native String[] m();

    public native void x(int x);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Below API 23 the permission is granted at install, so the check runs only from
        // Marshmallow on. When it fails, only the toast is shown: no window is built and
        // mFloatingView stays null, which onDestroy relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "Menu not showing Because Your Overlay Permission still not Enable, Please Enable it first in Setting!", Toast.LENGTH_LONG).show();
        } else {
            mikacybertron();
            // A Handler made without a Looper binds to the current thread, which is the main
            // thread in Service.onCreate. The posted task therefore runs after onCreate returns.
            // The task also gets the handler itself.
            Handler h = new Handler();
            h.post(new DeferredSetupTask(this, h));
            // Only the first native message is shown, parsed as HTML so it can carry markup. An
            // empty array shows nothing.
            String[] messages = t();
            if (0 < messages.length) {
                Toast.makeText(this, Html.fromHtml(messages[0]), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Returns null for malformed Base64 or a null argument (the exception is caught). It also
     * returns null when the bytes are not a decodable image. A null result gives the ImageView it is
     * passed to an empty drawable, which draws nothing.
     */
    public Bitmap IsValralor(String img) {
        try {
            byte[] bytes = Base64.decode(img, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception x) {
            return null;
        }
    }


    private void mikacybertron() {
        // Created before any button, because addToggleButton writes into it by index.
        toggleStates = new boolean[99];


        AssetManager assetManager = getAssets();

        rootFrame = new FrameLayout(getBaseContext());


        // Nesting built further down: rootFrame holds mRootContainer. mRootContainer holds, in
        // order, mCollapsed (the floater icon), expandedPanel and settings.
        mRootContainer = new RelativeLayout(getBaseContext());
        mCollapsed = new RelativeLayout(getBaseContext());
        expandedPanel = new LinearLayout(getBaseContext());
        buttonContainer = new LinearLayout(getBaseContext());
        mButtonPanel = new LinearLayout(getBaseContext());
        mButtonPanelS = new LinearLayout(getBaseContext());

        FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootFrame.setLayoutParams(flayoutParams);


        mRootContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mCollapsed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mCollapsed.setVisibility(View.VISIBLE);


        Bitmap right = null, left = null, bg = null, on = null, off = null, panel = null;
        try {
            // Only the first entry of each native list is used
            String[] rightImages = this.h1();
            if (0 < rightImages.length) {
                right = IsValralor(rightImages[0]);
            }
            String[] leftImages = this.h2();
            if (0 < leftImages.length) {
                left = IsValralor(leftImages[0]);
            }
            String[] bgImages = this.h3();
            if (0 < bgImages.length) {
                bg = IsValralor(bgImages[0]);
            }
            String[] onImages = this.h4();
            if (0 < onImages.length) {
                on = IsValralor(onImages[0]);
            }
            String[] offImages = this.h5();
            if (0 < offImages.length) {
                off = IsValralor(offImages[0]);
            }
            String[] panelImages = this.h6();
            if (0 < panelImages.length) {
                panel = IsValralor(panelImages[0]);
            }
            // The label list goes through the same first-entry-only rule as the images above. The
            // same holds for et, h8 and m below.
            String[] labels = this.h7();
            if (0 < labels.length) {
                appLabel = labels[0];
            }
            // The ImageViews serve only to turn each Bitmap into a Drawable through getDrawable. A
            // null bitmap yields an empty BitmapDrawable, which draws nothing where it is applied.
            ImageView rightb = new ImageView(getBaseContext());
            ImageView leftb = new ImageView(getBaseContext());
            ImageView bgi = new ImageView(getBaseContext());
            ImageView oni = new ImageView(getBaseContext());
            ImageView offi = new ImageView(getBaseContext());
            ImageView paneli = new ImageView(getBaseContext());


            rightb.setImageBitmap(right);
            leftb.setImageBitmap(left);
            bgi.setImageBitmap(bg);
            oni.setImageBitmap(on);
            offi.setImageBitmap(off);

            paneli.setImageBitmap(panel);


            String[] pictures = this.et();
            if (0 < pictures.length) {
                imageName = pictures[0];
            }

            rightButtonIcon = rightb.getDrawable();
            leftButtonIcon = leftb.getDrawable();
            backgroundIcon = bgi.getDrawable();
            onBackground = oni.getDrawable();
            offBackground = offi.getDrawable();
            panelBackground = paneli.getDrawable();
            try (InputStream discarded = assetManager.open("Valralor/Valralor.png")) { Drawable.createFromStream(discarded, null); }

            // Set right after the h6 drawable exists. If the h6 image is missing or can't be
            // decoded, the panel gets an empty drawable and draws no background.
            expandedPanel.setBackground(panelBackground);


            startimage = new ImageView(getBaseContext());
            startimage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // applyDimension multiplies dp by the screen density and the int cast truncates. For
            // example, 60 dp at density 2.0 gives 120 px and at 2.75 gives 165 px.
            int icon_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());


            // Set the custom height to image
            startimage.getLayoutParams().height = icon_size;
            startimage.getLayoutParams().width = icon_size;
            startimage.requestLayout();
            startimage.setScaleType(ImageView.ScaleType.FIT_XY);

            //Set Custom Icon Image
            InputStream ims = assetManager.open("Valralor/Valralor.png");
            icon = Drawable.createFromStream(ims, null);
            ims.close();
            startimage.setImageDrawable(icon);

            //Setup Left Button
            leftButton = new ImageView(getBaseContext());
            // Width is 150 dp. Height is changed below to 35 dp, so at density 3.0 the button is
            // 450 x 105 px.
            LinearLayout.LayoutParams leftButton_param = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Add Layout Position
            leftButton_param.gravity = Gravity.CENTER;
            try (InputStream discarded = assetManager.open("Valralor/Valralor.png")) { Drawable.createFromStream(discarded, null); }
            leftButton.setLayoutParams(leftButton_param);
            leftButton.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
            leftButton.setMaxHeight(50);
            leftButton.setImageDrawable(leftButtonIcon);

            rightButton = new ImageView(getBaseContext());
            // These params are RelativeLayout ones because the button lives in button_row, a
            // RelativeLayout. ALIGN_PARENT_RIGHT pins it to the right edge, while leftButton has
            // no rule and stays at the left.
            RelativeLayout.LayoutParams right_button_param = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Add Layout Position
            right_button_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            try (InputStream discarded = assetManager.open("Valralor/Valralor.png")) { Drawable.createFromStream(discarded, null); }
            rightButton.setLayoutParams(right_button_param);
            rightButton.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
            rightButton.setImageDrawable(rightButtonIcon);


            settings_back = new ImageView(getBaseContext());
            LinearLayout.LayoutParams settings_back_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            try (InputStream discarded = assetManager.open("Valralor/Valralor.png")) { Drawable.createFromStream(discarded, null); }
            settings_back.setLayoutParams(settings_back_param);
            // Only the back arrow uses Back.png. Try-with-resources closes the stream even when
            // decoding fails.
            try (InputStream back = assetManager.open("Valralor/Back.png")) { settings_back.setImageDrawable(Drawable.createFromStream(back, null)); }
            settings_back.setScaleType(ImageView.ScaleType.FIT_START);
            settings_back.setPadding(2, 3, 0, 2);
            settings_back.requestLayout();

            settings_title = new ImageView(getBaseContext());
            LinearLayout.LayoutParams settings_title_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            try (InputStream discarded = assetManager.open("Valralor/Valralor.png")) { Drawable.createFromStream(discarded, null); }
            // Add Layout Position
            settings_title_param.gravity = Gravity.START;
            // Set the custom height to image
            settings_title_param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            // Set the custom width to image
            settings_title_param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            // Set padding
            settings_title.setScaleType(ImageView.ScaleType.FIT_START);
            settings_title.setPadding(0, 3, 2, 2);
            settings_title.requestLayout();


        } catch (IOException x) {
            // Any asset read failure lands here. The exception text is shown as a toast and the
            // rest of the try block is skipped, so views created later in that block stay unset
            // for the code that follows.
            Toast.makeText(getBaseContext(), x.toString(), Toast.LENGTH_LONG).show();
        }

        expandedPanel.setPadding(2, 0, 2, 0);


        expandedPanel.setOrientation(LinearLayout.VERTICAL);

        // The panel starts hidden, so the window first shows only mCollapsed with the floater
        // icon.
        expandedPanel.setVisibility(View.GONE);


        // Expanded Menu Dimension
        LinearLayout.LayoutParams params_expandedPanel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, getResources().getDisplayMetrics()));

        // The panel is 270 dp tall. The scroll area below takes 153 dp of that, which leaves the
        // rest for the title, the header and the button row.
        expandedPanel.setLayoutParams(params_expandedPanel);


        // Its 15 px top padding is raw pixels, while its height is in dp.
        ScrollView scrollView = new ScrollView(getBaseContext());
        scrollView.setPadding(0,15, 0,0);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153, getResources().getDisplayMetrics())));


        buttonContainer.setPadding(0, 5, 0, 0);

        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonContainer.setOrientation(LinearLayout.VERTICAL);


        // 290 and 50 here are raw pixels, not dp. At density 3.0 mButtonPanelS is 290 px wide,
        // while the settings page is 870 px wide.
        LinearLayout.LayoutParams params_mButtonPanel = new LinearLayout.LayoutParams(290, ViewGroup.LayoutParams.WRAP_CONTENT);


        mButtonPanel.setLayoutParams(params_mButtonPanel);
        mButtonPanel.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout.LayoutParams params_mButtonPanelS = new LinearLayout.LayoutParams(290, 50);

        mButtonPanelS.setLayoutParams(params_mButtonPanelS);
        mButtonPanelS.setOrientation(LinearLayout.HORIZONTAL);

        //settings
        settings = new LinearLayout(getBaseContext());
        settings.setVisibility(View.GONE);
        // The settings page starts hidden. Its 2 px padding around the black settingsMain leaves a
        // thin frame of this colour showing.
        settings.setBackgroundColor(Color.parseColor("#35FFDB"));
        settings.setOrientation(LinearLayout.VERTICAL);
        settings.setLayoutParams(new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290, getResources().getDisplayMetrics())
                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290, getResources().getDisplayMetrics())));
        settings.setPadding(2, 2, 2, 2);


        //settingsMain

        settingsMain = new LinearLayout(getBaseContext());
        settingsMain.setVisibility(View.VISIBLE);

        settingsMain.setBackgroundColor(Color.BLACK);

        settingsMain.setOrientation(LinearLayout.VERTICAL);


        settingsMain.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT));
        settingsMain.setPadding(2, 2, 2, 2);


        //SetingsTitle

        LinearLayout settings_title_ll = new LinearLayout(this);
        settings_title_ll.setPadding(0, 10, 0, 0);
        settings_title_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        settings_title_ll.setOrientation(LinearLayout.VERTICAL);

        TextView settings_title_header = new TextView(this);
        LinearLayout.LayoutParams settings_title_header_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Set Text Layout Center
        settings_title_header.setLayoutParams(settings_title_header_param);
        settings_title_header.setGravity(Gravity.CENTER_HORIZONTAL);
        settings_title_header.setTextColor(Color.WHITE);
        settings_title_header.setText("Menu Configuration");
        settings_title_header.setBackgroundColor(Color.TRANSPARENT);
        settings_title_header.setTypeface(settings_title_header.getTypeface(), Typeface.NORMAL);
        // Set the text size
        settings_title_header.setTextSize(18);
        // add text on layout
        settings_title_ll.addView(settings_title_header);

        ScrollView ScrollView_settings = new ScrollView(getBaseContext());
        // Only the scroll viewport is fixed at 187 dp. Inside it, settings_scroll_linear is fixed
        // at 270 px, so whether it scrolls depends on the screen density.
        LinearLayout.LayoutParams params_scroll_settings = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 187, getResources().getDisplayMetrics()));
        ScrollView_settings.setPadding(5, 0, 5, 0);
        ScrollView_settings.setLayoutParams(params_scroll_settings);

        LinearLayout settings_scroll_linear = new LinearLayout(getBaseContext());

        LinearLayout.LayoutParams params_linear_settings = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 270);

        settings_scroll_linear.setLayoutParams(params_linear_settings);


        settings_scroll_linear.setOrientation(LinearLayout.VERTICAL);


        TextView alpha_text = new TextView(getBaseContext());

        alpha_text.setText("Menu Opacity Modifier");
        alpha_text.setTextColor(Color.WHITE);

        alpha_text.setPadding(10, 10, 10, 10);

        TextView color_text = new TextView(getBaseContext());

        color_text.setText("Text Color Modifier");
        color_text.setTextColor(Color.WHITE);

        color_text.setPadding(10, 10, 10, 10);


        TextView icon_alpha_text = new TextView(getBaseContext());

        icon_alpha_text.setText("Floater Opacity Modifier");
        icon_alpha_text.setTextColor(Color.WHITE);
        icon_alpha_text.setPadding(10, 10, 10, 10);


        //Seek setting
        seek_alpha = new SeekBar(getBaseContext());
        // All three seek bars range from 0 to 255, the range of an 8-bit alpha or colour channel.
        // They start at 0 because no progress is set.
        seek_alpha.setMax(255);
        seek_alpha.setOnSeekBarChangeListener(new OpacitySeekListener(expandedPanel));


        SeekBar seek_color = new SeekBar(getBaseContext());
        seek_color.setMax(255);
        seek_color.setOnSeekBarChangeListener(new TextColorSeekListener(this));

        SeekBar icon_alpha = new SeekBar(getBaseContext());
        icon_alpha.setMax(255);
        // The same listener type drives both the panel and the floater opacity. Each instance is
        // bound to its own view: expandedPanel above, startimage here.
        icon_alpha.setOnSeekBarChangeListener(new OpacitySeekListener(startimage));

        //spinner

        String[] floaterChoices = new String[]{"*Select Your Floater*", "Gold Floater", "Green Floater", "Blue Floater", "Default Floater"};
        spinner = new Spinner(getBaseContext());
        // Entry 0 is only a prompt, and the spinner shows it first. FloaterTintListener gets the
        // service, not the list, so changes to these choices must match what it expects by
        // position.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, floaterChoices);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new FloaterTintListener(this));


        // Header Title
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textViewlp);
        // Set Text Layout Center
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 15, 0, 0);
        textView.setTextColor(Color.GREEN);
        // The title's text comes only from h8. If h8 is empty, the title stays blank but keeps its
        // 15 px top padding.
        String[] titles = h8();
        if (0 < titles.length) {
            textView.setText(titles[0]);
        }
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTypeface(settings_title_header.getTypeface(), Typeface.BOLD);
        // Set the text size
        textView.setTextSize(18);


        //HeadText
        headerText = new TextView(this);
        LinearLayout.LayoutParams headerTextlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerText.setLayoutParams(headerTextlp);
        // Set Text Layout Center
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.parseColor("#FFFFF0"));
        String[] headers = m();
        if (0 < headers.length) {
            headerText.setText(headers[0]);
        }
        headerText.setTypeface(headerText.getTypeface(), Typeface.BOLD);
        headerText.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        headerText.setBackgroundColor(Color.TRANSPARENT);
        // This second setTypeface runs after the bold one at the line before the padding, so
        // headerText ends up NORMAL, not bold.
        headerText.setTypeface(settings_title_header.getTypeface(), Typeface.NORMAL);
        // Set the text size
        headerText.setTextSize(13);


        // Every entry becomes one toggle button, and its array position becomes its index into
        // toggleStates.
        String[] categories = c();

        // Set up buttons dynamically
        for (int idx = 0; idx < categories.length; idx++) {
            // ToggleItemListener gets the index and the whole categories array. addToggleButton
            // stores it as the MenuClickListener that the button's click handler fires.
            this.addToggleButton(categories[idx], idx, new ToggleItemListener(this, idx, categories));
        }


        //Container
        LinearLayout.LayoutParams params_ll_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // This replaces the WRAP_CONTENT height set when settings_title_ll was created, so the
        // title block fills its parent.
        settings_title_ll.setLayoutParams(params_ll_title);


        //Other container
        RelativeLayout.LayoutParams params_button_row = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout button_row = new RelativeLayout(this);
        button_row.setLayoutParams(params_button_row);

        button_row.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));


        //AddViews

        // Root Views
        rootFrame.addView(mRootContainer);
        // A RelativeLayout with no rules places every child at its top-left and draws later
        // children on top. So settings covers expandedPanel, which covers mCollapsed, when more
        // than one is visible.
        mRootContainer.addView(mCollapsed);
        mRootContainer.addView(expandedPanel);
        mRootContainer.addView(settings);

        //START BUTTON
        mCollapsed.addView(startimage);

        // EXPANDED PANEL
        expandedPanel.addView(textView);
        // Order in expandedPanel is title text, headerText, the button scroll area, then the
        // left/right row at the bottom.
        expandedPanel.addView(headerText);
        expandedPanel.addView(scrollView);
        // leftButton's LinearLayout params are kept inside this RelativeLayout. Its gravity
        // setting has no effect here, so it stays at the row's left.
        button_row.addView(leftButton);
        button_row.addView(rightButton);

        expandedPanel.addView(button_row);
        //BUTTONS
        scrollView.addView(buttonContainer);
        //SETTINGS
        settings.addView(settingsMain);
        settingsMain.addView(settings_title_ll);
        settingsMain.addView(ScrollView_settings);
        ScrollView_settings.addView(settings_scroll_linear);
        settings_scroll_linear.addView(alpha_text);
        settings_scroll_linear.addView(seek_alpha);
        settings_scroll_linear.addView(color_text);
        settings_scroll_linear.addView(seek_color);
        settings_scroll_linear.addView(icon_alpha_text);
        settings_scroll_linear.addView(icon_alpha);
        settings_scroll_linear.addView(spinner);
        // mButtonPanelS holds only the back arrow and sits below the settings scroll area.
        settingsMain.addView(mButtonPanelS);
        mButtonPanelS.addView(settings_back);

        // Set just before the window is added. onDestroy, updateVisibility and isViewCollapsed
        // treat null as "no window".
        mFloatingView = rootFrame;

        //Add the view to the window.
        int LAYOUT_FLAG;


        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on. Older versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key and IME focus in whatever app is behind the
        // overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }


        //Specify the view position
        params.gravity = Gravity.TOP | Gravity.START; //Initially view will be added to top-left corner
        // The window starts 100 px below the top-left corner.
        params.x = 0;
        params.y = 100;

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Needs the overlay permission checked in onCreate. Once this returns, onDestroy must
        // remove the view.
        mWindowManager.addView(mFloatingView, params);

        // The root and the icon each get a separate FloaterDragListener instance, so they share no
        // per-listener state.
        mFloatingView.setOnTouchListener(onTouchListener());
        startimage.setOnTouchListener(onTouchListener());

        // Must run after every clickable view above exists, because it attaches listeners to
        // startimage, the two buttons, settings_back and headerText.
        initMenuButton(mCollapsed, expandedPanel);
    }

    // drag around
    private View.OnTouchListener onTouchListener() {
        return new FloaterDragListener(this);
    }


    private void initMenuButton(final View collapsedView, final View expandedView) {

        // The floater, the left and right buttons, the back arrow and the header each get the
        // collapsed and expanded views, so their handlers can switch between them directly.
        startimage.setOnClickListener(new FloaterClickListener(this, collapsedView, expandedView));
        startimage.setOnLongClickListener(new FloaterLongClickListener(this));
        leftButton.setOnClickListener(new LeftButtonClickListener(this, collapsedView, expandedView));
        rightButton.setOnClickListener(new RightButtonClickListener(this, collapsedView, expandedView));
        settings_back.setOnClickListener(new SettingsBackClickListener(this, collapsedView, expandedView));
        headerText.setOnClickListener(new HeaderClickListener(this, collapsedView, expandedView));

    }

    private void addToggleButton(String buttonText, final int index, final MenuClickListener listener) {
        try {
            // An index of 99 or more throws here. The catch below turns that into a toast, and no
            // button is added for that category.
            toggleStates[index] = false;
            final StringBuilder sb = new StringBuilder();
            sb.append(buttonText);
            sb.append("<font face='fantasy'><font color='white'> OFF</font>");
            sb.append("</font></font>");

            Button button = new Button(this);
            LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewlp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                            getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                            getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                            getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                            getResources().getDisplayMetrics()));
            button.setLayoutParams(textViewlp);
            // setWidth is 459 dp, wider than the 270 dp panel, so the LinearLayout's margins and
            // width decide the visible size. The height is forced to 36 dp below.
            button.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 459, getResources().getDisplayMetrics()));
            button.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
            button.setText(Html.fromHtml(sb.toString()));
            button.setTextSize(15);
            button.setTextColor(Color.WHITE);
            button.setTypeface(button.getTypeface(), Typeface.BOLD);
            button.setGravity(Gravity.CENTER);
            // The flag was cleared a few lines up, so a new button always starts in the OFF look
            // with offBackground.
            if (!toggleStates[index]) {
                String s = sb.toString().replace("ON", "OFF");
                button.setText(Html.fromHtml(s));
                button.setBackground(offBackground);
            } else {
                String s = sb.toString().replace("OFF", "ON");
                button.setText(Html.fromHtml(s));
                button.setBackground(onBackground);
            }
            // The click listener gets the same StringBuilder, so it can rebuild the label from the
            // text built here.
            button.setOnClickListener(new ToggleButtonClickListener(this, index, button, sb, listener));
            buttonContainer.addView(button);
        } catch (Exception e) {
            // Any failure while building one button shows only a toast. The loop in mikacybertron
            // goes on with the next category.
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    // Whether the menu shows only its floater icon, or has no window yet
    public final boolean isViewCollapsed() {
        // Returns true both before the window exists and while the floater icon is shown. Callers
        // can't tell these two cases apart.
        return mFloatingView == null || mCollapsed.getVisibility() == View.VISIBLE;
    }

    private int convertDipToPixels(float dips) {
        // Rounds to the nearest pixel instead of truncating. For example, 35 dp at density 1.5
        // gives 52.5 + 0.5 = 53 px, where applyDimension with a cast gives 52.
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it. A restart needs a new start
        // request, which runs onCreate again and rebuilds the window.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // stopSelf only asks for the stop, and onDestroy runs later. The sleep below blocks the
        // calling thread for 100 ms before super runs.
        stopSelf();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mFloatingView is set just before addView, so this null check removes the window only
        // when it was actually added. A denied permission leaves it null.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }


    private boolean isNotInForeground() {
        ActivityManager.RunningAppProcessInfo appProcInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills the info for this app's own process. Only the importance field is read.
        ActivityManager.getMyMemoryState(appProcInfo);
        // Any level other than IMPORTANCE_FOREGROUND counts as not in the foreground, including
        // IMPORTANCE_VISIBLE.
        return (appProcInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    public void updateVisibility() {
        // Does nothing when no window exists yet, so it is safe to call before mikacybertron has
        // run.
        if (mFloatingView == null) return;
        if (isNotInForeground()) {
            // INVISIBLE hides the menu but keeps the window and its layout in place, so showing it
            // again restores the same position and state.
            mFloatingView.setVisibility(View.INVISIBLE);
        } else {
            mFloatingView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * A feature's action. addToggleButton passes it on to the button's click listener, which fires
     * it after each toggle.
     */
    public interface MenuClickListener {
        void onClick();
    }


}
