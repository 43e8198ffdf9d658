/*
 * Shows a custom dialog with a transparent window background, a title and message in a font loaded
 * from assets, and one button per label. The full constructor sets up the window, text and click
 * animation, then calls createButtons, which gives each button its label index as view id. A click
 * plays the animation and reports that index with callbackId and payloads to
 * GameGDX.instance.onActivityResult. A separate thread then dismisses the dialog after a 100 ms
 * pause.
 */
package com.taltavik.newgameproject.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.jungleadventures3.R;

public class DialogBox extends Dialog implements View.OnClickListener
{
	/**
	 * Filled by createButtons. Each button's view id equals its index here, which is how onClick
	 * finds the pressed label.
	 */
	public Button[] buttons;
	public TextView titleView, messageView;
	public Animation clickAnimation;
	public String[] buttonLabels;
	public Context context;
	/**
	 * Passed back unchanged to onActivityResult so the receiver can tell which request the choice
	 * answers.
	 */
	public int callbackId;
	public String[] payloads;
	public Typeface font;

	/**
	 * Sets up the window, font and the two text views only. Title, message, buttons and click
	 * animation are left unset.
	 */
	public DialogBox(Context context)
	{
		super(context);
		this.context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		font = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");
		titleView = findViewById(R.id.c);
		messageView = findViewById(R.id.b);

		titleView.setTypeface(font, Typeface.BOLD);
		messageView.setTypeface(font);
	}

	public DialogBox(int callbackId, Context context, String title, String message, String[] buttonLabels, String[] payloads)
	{
		super(context);
		this.callbackId = callbackId;
		this.context = context;
		this.payloads = payloads;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow();
		lp.copyFrom(window.getAttributes());

		// When the boolean resource is false, the window stretches to full width and wraps its
		// content height. Otherwise it keeps the default dialog size.
		if (!context.getResources().getBoolean(R.bool.a))
		{
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}

		font = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");
		titleView = findViewById(R.id.c);
		messageView = findViewById(R.id.b);

		titleView.setTypeface(font, Typeface.BOLD);
		messageView.setTypeface(font);

		titleView.setText(title);
		messageView.setText(message);

		clickAnimation = AnimationUtils.loadAnimation(context, R.anim.a);

		buttons = new Button[buttonLabels.length];
		this.buttonLabels = buttonLabels;

		createButtons();
	}

	/**
	 * Needs context, font and buttonLabels set first. Each label gets a button inflated from the
	 * layout, with id i, this as listener and the shared params, appended to the container in
	 * label order. Every button has weight 0.5, so spare row space is split equally; with three
	 * labels each button gets the same extra share.
	 */
	public final void createButtons()
	{
		ViewGroup parent = (LinearLayout) findViewById(R.id.a);

		LinearLayout.LayoutParams buttonSize = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonSize.setMargins(10, 10, 10, 10);
		// Buttons share the available row width
		buttonSize.weight = 0.5F;
		buttons = new Button[buttonLabels.length];
		for (int i = 0; i < buttonLabels.length; i++)
		{
			buttons[i] = (Button) View.inflate(context, R.layout.a, null);
			buttons[i].setId(i);
			buttons[i].setTypeface(font);
			buttons[i].setText(buttonLabels[i]);
			// Set primarily params to the button[IMPORTANT]
			buttons[i].setLayoutParams(buttonSize);
			buttons[i].setOnClickListener(this);
			parent.addView(buttons[i]);
		}
	}

	/**
	 * Matches the clicked view's id against each button. Because ids equal indexes, pressing the
	 * second label sends index 1.
	 */
	public void onClick(View v)
	{
		int id = v.getId();

		// Adding animation to the button[IMPORTANT]
		for (int i = 0; i < buttons.length; i++)
		{
			if (id == buttons[i].getId())
			{
				v.startAnimation(clickAnimation);
				com.taltavik.platform.GameGDX.instance.onActivityResult(callbackId, i, payloads);

				// Dismissal waits 100 ms on a new thread, giving the click animation time to start
				// before the dialog closes.
				new Thread(new Runnable()
				{
					public void run()
					{
						try { Thread.sleep(100); }
						catch (InterruptedException e) { }

						dismiss();
					}
				}).start();

				return;
			}
		}
	}

	/**
	 * Copies only the context, so the result matches the one-argument constructor with no text or
	 * buttons.
	 */
	public DialogBox(DialogBox box)
	{
		this(box.context);
	}
}
