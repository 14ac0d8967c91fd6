/*
 * Shows a signature-pad dialog for a trade contract and lets Submit finalize the contract only
 * after something has been drawn. The constructor resets the drawing state and displays the dialog
 * straight away. The bitmap, canvas and paint are built in a one-shot global-layout callback that
 * uses the measured layout size. Only then is this object attached as the image's touch listener,
 * so onTouch always has a canvas to draw on. Each finger move draws one segment from the last
 * point, and the first segment marks the contract as signed.
 */
package com.welnotix.casesimulator.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.adapter.TradeContractAdapterSend;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;

public class SubmitContractDialog extends BicepsDialog implements View.OnTouchListener {
    /**
     * Last touch point; each move draws a line from here to the new point, then moves this point
     * to the new one.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private ImageView imageView;
    private RelativeLayout mainLayout;
    /**
     * Becomes true on the first drawn segment and never resets while this dialog exists; it is the
     * only gate on Submit.
     */
    private boolean isSigned;
    private TradeContractAdapterSend tradeItemsAdapter;

    public SubmitContractDialog(BicepsActivity activity, TradeContractAdapterSend tradeItemsAdapter) {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
        isSigned = false;
        this.activity = activity;
        this.tradeItemsAdapter = tradeItemsAdapter;
        // Building and showing happen inside the constructor, so creating the object is enough to
        // put the dialog on screen.
        show();
    }

    @SuppressWarnings({"ResourceType", "deprecation"})
    @SuppressLint("ClickableViewAccessibility")
    private void show() {
        myDialog = new Dialog(activity, R.style.DialogTheme);
        myDialog.setContentView(R.layout.dialog_sign_contract);
        // Width fills the screen and height wraps the layout, so the measured size used for the
        // bitmap comes from the layout's content.
        myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        imageView = (ImageView) myDialog.findViewById(R.id.imageView1);
        mainLayout = (RelativeLayout) myDialog.findViewById(R.id.mainLayout);
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        // The drawing bitmap can only be sized once the layout has been measured
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mainLayout.getViewTreeObserver();
                // The listener removes itself on its first call, so the bitmap is built once;
                // below API 16 only the older-named removal method exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    obs.removeOnGlobalLayoutListener(this);
                else
                    obs.removeGlobalOnLayoutListener(this);

                // Sized to the measured layout in ARGB_8888, which uses 4 bytes per pixel; for
                // example 1080 x 600 gives 2,592,000 bytes.
                bitmap = Bitmap.createBitmap(mainLayout.getMeasuredWidth(), mainLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.parseColor("#4a546c"));
                // Stroke width is 2dp converted to pixels; at density 3.0 that is 6 px.
                paint.setStrokeWidth(2 * activity.getResources().getDisplayMetrics().density);
                paint.setAntiAlias(true);
                imageView.setImageBitmap(bitmap);
                // The touch listener is attached only here, after the canvas exists; a touch
                // before layout is therefore never routed to onTouch.
                imageView.setOnTouchListener(SubmitContractDialog.this);
            }
        });

        myDialog.findViewById(R.id.signContractCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playSound(R.raw.button_click);
                myDialog.dismiss();
            }
        });

        myDialog.findViewById(R.id.signContractSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null adapter Submit does nothing at all, not even a click sound.
                if (tradeItemsAdapter != null) {
                    if(isSigned) {
                        tradeItemsAdapter.finalizeContract();
                        activity.playSound(R.raw.case_open);
                        myDialog.dismiss();
                    } else {
                        activity.playSound(R.raw.button_click);
                        CaseSimulator.getInstance().showToast(activity.getString(R.string.trade_contract_sign_error));
                    }
                }
            }
        });
        myDialog.show();
    }

    public void onCreateDialog() {
    }

    /**
     * A second call finds myDialog null and does nothing.
     */
    public void onDestroyDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
            myDialog = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            // Lifting the finger draws nothing, so a tap without movement leaves isSigned false.
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                // Example: DOWN at (10,10) and MOVE to (14,12) draws that segment; the next MOVE
                // then starts from (14,12).
                canvas.drawLine(startX, startY, endX, endY, paint);
                imageView.invalidate();
                startX = endX;
                startY = endY;
                isSigned = true;
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN is what makes Android keep delivering the MOVE and UP events of
        // the same gesture to this view.
        return true; // indicate event was handled
    }
}
