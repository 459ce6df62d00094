/*
 * Renders one story template as a stack of child widget views and sizes itself to the template's
 * aspect ratio inside its parent. setTemplate stores the template, arms a load-completion listener
 * and waits for the first global layout, which triggers setUpScaledDimensions after a delay. That
 * method resizes the view and then schedules drawTemplate, which rebuilds indexTemplate and the
 * per-type widget lists and adds the blocker, background and item views in ascending zIndex.
 * Afterwards the view draws drag guide lines for the widget in flight, routes touches to widgets
 * and adds new text, sticker and shape items to both the template and indexTemplate. It also
 * drives media picking, playback, preview and export scaling across the media widget children.
 */
package com.talsalio.storiesedit.widgets;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.talsalio.storiesedit.Logger;
import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.editor.analytics.EditorAnalytics;
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity;
import com.talsalio.storiesedit.features.editor.preview.StoriesPreviewActivity;
import com.talsalio.storiesedit.model.Background;
import com.talsalio.storiesedit.model.CanvasSize;
import com.talsalio.storiesedit.model.FontModel;
import com.talsalio.storiesedit.model.Image;
import com.talsalio.storiesedit.model.Media;
import com.talsalio.storiesedit.model.MediaType;
import com.talsalio.storiesedit.model.Shape;
import com.talsalio.storiesedit.model.Sticker;
import com.talsalio.storiesedit.model.Template;
import com.talsalio.storiesedit.model.TemplateCommonData;
import com.talsalio.storiesedit.model.TemplateManager;
import com.talsalio.storiesedit.model.Text;
import com.talsalio.storiesedit.utility.FileUtils;
import com.talsalio.storiesedit.utility.FontUtils;
import com.talsalio.storiesedit.utility.permission.KotlinPermissions;
import com.talsalio.storiesedit.utility.rx.RxGallery;
import com.talsalio.storiesedit.widgetmodels.background.BackgroundWidget;
import com.talsalio.storiesedit.widgetmodels.contracts.WidgetActionInterface;
import com.talsalio.storiesedit.widgetmodels.image.ImageWidget;
import com.talsalio.storiesedit.widgetmodels.listeners.ExportFrameListener;
import com.talsalio.storiesedit.widgetmodels.media.MediaWidget;
import com.talsalio.storiesedit.widgetmodels.media.add.AddMediaWidget;
import com.talsalio.storiesedit.widgetmodels.media.image.ImageMediaWidget;
import com.talsalio.storiesedit.widgetmodels.media.video.VideoMediaWidget;
import com.talsalio.storiesedit.widgetmodels.shape.ShapeType;
import com.talsalio.storiesedit.widgetmodels.shape.ShapeView;
import com.talsalio.storiesedit.widgetmodels.shape.ShapeWidget;
import com.talsalio.storiesedit.widgetmodels.stickers.StickerWidget;
import com.talsalio.storiesedit.widgetmodels.text.TextWidget;
import com.talsalio.storiesedit.widgets.utils.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as its own click listener, so a tap on empty frame area clears selection. It is also a
 * LifecycleOwner, so widget LiveData can be observed against the host activity's lifecycle.
 */
@Deprecated
public class FrameView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, LifecycleOwner {

    /**
     * The constructor casts the context to this type once; it is used to request permissions, open
     * the gallery and start the settings screen.
     */
    private FragmentActivity activity;
    private Context context;
    private Template template;
    private EditorAnalytics analytics;
    /**
     * Replaced from the template ratio in setUpScaledDimensions and getCurrentCanvasSize. New text
     * and shapes take their ratio and centred position from it, and export scaling reads its
     * export size.
     */
    CanvasSize currentCanvasSize = CanvasSize.NineSixteen.INSTANCE;
    /**
     * Holds every template item except the background, sorted by zIndex in drawTemplate and
     * changed by the add/remove data methods. Its size decides when loading completes, and its
     * values feed nextZIndex.
     */
    private ArrayList<Object> indexTemplate = new ArrayList<>();

    private BackgroundWidget backgroundWidget;
    private List<StickerWidget> stickerWidgetList = new ArrayList<>();
    private ArrayList<ShapeWidget> shapeWidgetList = new ArrayList<>();
    private ArrayList<TextWidget> textWidgetList = new ArrayList<>();
    /**
     * Keyed by the item's position in indexTemplate as a string, the same string drawMedia stores
     * as the Media tag. Gallery results and updateMediaWidgetChildren find widgets through that
     * key.
     */
    private HashMap<String, MediaWidget> mediaWidgetList = new HashMap<>();
    /**
     * Keyed by the image's position in indexTemplate, in the same way as the media map.
     */
    private HashMap<String, ImageWidget> imageWidgetList = new HashMap<>();

    /**
     * Created in onGlobalLayout. showLoading adds it as a child and removeProgress takes it out
     * again.
     */
    ProgressBar progressbar;
    private FrameLoaderLister loaderLister;
    /**
     * Set true by setTemplate and cleared by the hierarchy listener when enough children have
     * arrived, so the completion callback fires once per load.
     */
    private boolean loading;
    /**
     * When true, dispatchDraw also paints the dragged widget's tracking points with the magenta
     * paint.
     */
    private boolean DEBUG_TRACKING_POINTS = false;

    /**
     * Refreshes every guide line against the current clip bounds, then draws only the lines the
     * widget in flight reports as stuck. It runs only from dispatchDraw while a widget is in
     * flight.
     */
    private void drawCanvasLines(Canvas canvas) {
        canvasLines = CanvasLineManager.update(canvasLines, canvas.getClipBounds());
        CanvasLineManager.drawLines(widgetInFlight.getStuckLines(), canvas, canvasSpecPaint);
    }

    /**
     * Recomputes the size from the template ratio on each call and overwrites the field, so a
     * template must already be set.
     */
    public CanvasSize getCurrentCanvasSize() {
        currentCanvasSize = CanvasSize.Companion.fromRatioString(template.getRatio());
        return currentCanvasSize;
    }

    /**
     * Sums the five widget collections and adds one for the background widget; for example, two
     * texts and one sticker give 4.
     */
    private int totalWidgets() {
        return stickerWidgetList.size() + shapeWidgetList.size() + textWidgetList.size() + mediaWidgetList.size() + imageWidgetList.size() + 1;
    }

    /**
     * onLoadStarted is called synchronously from setTemplate. onLoadCompleted is posted with a
     * delay once the expected number of children has been added.
     */
    public interface FrameLoaderLister {
        void onLoadStarted();
        void onLoadCompleted();
    }

    /**
     * Borrows the host activity's lifecycle when the host is the editor or the preview activity,
     * and returns null for any other host. The loading observers registered in drawSticker and
     * drawImage depend on this lifecycle.
     */
    @Nullable
    @Override
    public Lifecycle getLifecycle() {
        if (context instanceof StoriesEditorActivity){
            return ((StoriesEditorActivity) context).getLifecycle();
        } else if (context instanceof StoriesPreviewActivity){
            return ((StoriesPreviewActivity) context).getLifecycle();
        }
        return null;
    }

    /**
     * Shared by all sticker and image widgets. Any widget reporting true adds the progress bar and
     * any reporting false removes it, so the most recent report decides what is shown.
     */
    private Observer<Boolean> widgetLoadingObserver = (Observer<Boolean>) loading -> {
        if (loading){
            showLoading();
        } else {
            dismissLoading();
        }
    };

    /**
     * The widget currently being dragged. While it is non-null, dispatchDraw overlays the guide
     * lines on top of all children.
     */
    private WidgetActionInterface widgetInFlight;

    /**
     * Set by scaleUpForExport so that scaleDownForExport can apply the inverse factors;
     * scaleUpForExport sets both to 1 when no resize happens.
     */
    private float scaleFactorX = 0, scaleFactorY = 0;

    /**
     * Passing null ends a drag and also empties linesStuck. The view always invalidates, so the
     * overlay appears or disappears on the next frame.
     */
    public void setWidgetInFlight(WidgetActionInterface f) {
        Log.d("lines", "widget in flight=" + (f!=null));
        if (f == null){
            linesStuck.clear();
        }
        if (widgetInFlight != f){
            widgetInFlight = f;
        }
        invalidate();
    }

    public boolean isWidgetInFlight() {
        return widgetInFlight != null;
    }

    /**
     * canvasLines gets one entry per Line position that exists among positions 0 to 5, built in
     * the constructor. linesStuck is emptied when the drag ends.
     */
    private List<FrameCanvasLine> canvasLines = new ArrayList<>();
    private List<FrameCanvasLine> linesStuck = new ArrayList<>();
    /**
     * Guide lines use a 1.5 dp stroke in the editor's canvas-bounds colour.
     */
    private Paint canvasSpecPaint;
    private Paint trackingPointDebugPaint;

    public List<FrameCanvasLine> getCanvasLines() {
        return canvasLines;
    }

    /**
     * Only invalidates; dispatchDraw recomputes and draws the lines itself.
     */
    public void updateLines() {
        invalidate();
    }

    public boolean isPreview() {
        return isPreview;
    }

    /**
     * drawSticker passes this flag to each sticker as its from-template value, so it must be set
     * before drawTemplate runs to affect loaded stickers.
     */
    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    private boolean isPreview = false;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Any view created here must sit inside a FragmentActivity, because the context is cast to
     * that type below.
     */
    public FrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.activity = (FragmentActivity) context;
        setOnClickListener(this);

        // Asks Line for positions 0 to 5 and skips any position for which getByPosition returns
        // null.
        for (int i = 0; i < 6; i++) {
            Line line = Line.getByPosition(i);
            if (line != null) {
                canvasLines.add(new FrameCanvasLine(line));
            }
        }

        canvasSpecPaint = new Paint();
        canvasSpecPaint.setStyle(Paint.Style.STROKE);
        canvasSpecPaint.setColor(ContextCompat.getColor(context, R.color.color_editor_canvas_bounds));
        canvasSpecPaint.setStrokeWidth(TemplateManager.INSTANCE.convertDpToPixel(1.5f,context));

        // A 6 dp magenta fill paint, used only when DEBUG_TRACKING_POINTS is on.
        trackingPointDebugPaint = new Paint();
        trackingPointDebugPaint.setStyle(Paint.Style.FILL);
        trackingPointDebugPaint.setColor(Color.MAGENTA);
        trackingPointDebugPaint.setStrokeWidth(TemplateManager.INSTANCE.convertDpToPixel(6,context));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the guide lines and points land above every widget. The
        // save/restore pair keeps the overlay from changing the canvas state for later drawing.
        super.dispatchDraw(canvas);
        if (widgetInFlight != null) {
            canvas.save();
            drawCanvasLines(canvas);
            drawTrackingPointsForWidget(canvas);
            canvas.restore();
        }
    }

    private void drawTrackingPointsForWidget(Canvas canvas) {
        if (!DEBUG_TRACKING_POINTS) return;
        if (widgetInFlight != null) {
            CanvasLineManager.drawTrackingPoints(widgetInFlight, canvas, trackingPointDebugPaint);
        }
    }

    /**
     * Must be set before addStickerDataToTemplate runs, because that method records an event on
     * this object without checking it.
     */
    public void setAnalytics(EditorAnalytics analytics){
        this.analytics = analytics;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Starts a template load. Completion is reported when more children have been added since this
     * call than the indexed template items plus the background; the listener is replaced on every call.
     */
    public void setTemplate(Template t) {

        // The new template is stored now, but nothing is drawn until the layout pass triggers
        // setUpScaledDimensions and then drawTemplate.
        template = t;

        loading = true;
        if (loaderLister != null){
            loaderLister.onLoadStarted();
        }

        // The count is taken before the listener is installed, so additions are measured from this
        // moment. With no children now and three indexed items, the difference must exceed 4:
        // blocker, background and the three items make five additions, and the fifth one completes
        // the load.
        int childCount = getChildCount();
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // indexTemplate holds every item to draw, plus one for the background; it is
                // filled before the blocker is added, so completion waits for the last item.
                // Completion fires once, because loading is cleared here.
                if (getChildCount() - childCount > indexTemplate.size() + 1 && loading){
                    loading = false;
                    // Waits 2000 ms when any media slot already holds video data and 750 ms
                    // otherwise before telling the listener the load has finished.
                    long duration = checkMediaHasVideo() ? 2000 : 750;
                    postDelayed(() -> {
                        if (loaderLister != null){
                            loaderLister.onLoadCompleted();
                        }
                    }, duration);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        // onGlobalLayout removes this listener on its first callback, so each setTemplate call
        // schedules exactly one rescale pass.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Only logs the size; measuring itself is left entirely to FrameLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logger.w("ScreenSize","onMeasure -- "+getWidth()+"x"+getHeight());
    }

    @Override
    public void onGlobalLayout() {
        // A new progress bar is built on each layout callback that reaches this listener,
        // replacing any earlier reference.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);

        Logger.w("ScreenSize","onGlobal  -- "+getWidth()+"x"+getHeight());
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The one-second delay lets the parent and grandparent finish measuring before their sizes
        // are read.
        postDelayed(()->setUpScaledDimensions(),1000);
    }

    /**
     * Fits the frame to the canvas ratio by trying three references in turn: height first from the
     * grandparent, then width first from the grandparent, then height first from the direct
     * parent. After each attempt it checks the height/width ratio, rounded to two decimals,
     * against 1 / widthMultiplier. It then applies the size and schedules drawTemplate.
     */
    private void setUpScaledDimensions() {
        // Previous widgets are removed before sizing, so an early return below leaves the frame
        // empty.
        removeAllViews();
        currentCanvasSize = CanvasSize.Companion.fromRatioString(template.getRatio());

        // The parent must be a FrameLayout, and below its layout params are cast to
        // ViewPager.LayoutParams, so the parent is expected to be a page inside a ViewPager.
        FrameLayout parentLayout = (FrameLayout)getParent();
        // If the parent has no parent yet there is nothing to measure against, and the method
        // stops.
        if (parentLayout.getParent() == null){
            return;
        }

        int parentLayoutWidth = ((View)parentLayout.getParent()).getMeasuredWidth();

        int parentLayoutHeight =  ((View)parentLayout.getParent()).getMeasuredHeight();

        parentLayoutWidth =  ((View)parentLayout.getParent()).getMeasuredWidth();

        Logger.w("ScreenSize","onGlobal Pa- "+parentLayoutWidth+"x"+parentLayoutHeight);

        float newHeight = TemplateManager.INSTANCE.getScaledFlexibleHeight(parentLayoutHeight,currentCanvasSize);
        float newWidth = TemplateManager.INSTANCE.getScaledFlexibleWidthFromHeight((int) newHeight,currentCanvasSize);

        // Clamps to this view's current width and recomputes the height from that width, keeping
        // the ratio.
        if (newWidth > getWidth()){
            newWidth = getWidth();
            newHeight = TemplateManager.INSTANCE.getScaledFlexibleHeightFromWidth((int) newWidth, currentCanvasSize);
        }

        // Same clamp on height, recomputing the width.
        if (newHeight > getHeight()){
            newHeight = getHeight();
            newWidth = TemplateManager.INSTANCE.getScaledFlexibleWidthFromHeight((int) newHeight,currentCanvasSize);
        }

        Logger.e("ScreenSize","frameView  - "+newWidth+"x"+newHeight);
        // The defaults 0 and -1 never match, so a width of zero or less always falls through to
        // the width-first attempt.
        double currentRatio = 0, expectedAspectRatio = -1;
        if (newWidth > 0) {
            // Two-decimal HALF_UP rounding absorbs error from truncating sizes to int. For
            // example, 959 / 540 is about 1.7759 and rounds to 1.78; if getWidthMultiplier
            // returned 0.5625, the expected 1 / 0.5625 also rounds to 1.78, so they match.
            currentRatio = new BigDecimal(newHeight / newWidth).setScale(2, RoundingMode.HALF_UP).doubleValue();
            expectedAspectRatio = new BigDecimal(1f / currentCanvasSize.getWidthMultiplier()).setScale(2, RoundingMode.HALF_UP).doubleValue();
        }
        Logger.w("ScreenSize","onGlobal 1 currentRatio - "+currentRatio);
        Logger.w("ScreenSize","onGlobal 1 expectedAspectRatio - "+expectedAspectRatio);


        // Second attempt: width from the grandparent's measured width, height derived from that
        // width.
        if (currentRatio != expectedAspectRatio) {
            parentLayoutWidth = ((View)parentLayout.getParent()).getMeasuredWidth();

            parentLayoutHeight =parentLayout.getMeasuredHeight();


            Logger.w("ScreenSize","onGlobal Pa- "+parentLayoutWidth+"x"+parentLayoutHeight);

            newWidth = TemplateManager.INSTANCE.getScaledFlexibleWidth(parentLayoutWidth,currentCanvasSize);
            newHeight = TemplateManager.INSTANCE.getScaledFlexibleHeightFromWidth((int) newWidth, currentCanvasSize);
            Logger.e("ScreenSize","frameView-  - "+newWidth+"x"+newHeight);
        }


        Logger.w("ScreenSize","onGlobal 2 currentRatio - "+currentRatio);
        Logger.w("ScreenSize","onGlobal 2 expectedAspectRatio - "+expectedAspectRatio);


        // Gives up when no attempt produced a positive size; the frame stays empty.
        if (newWidth <= 0 || newHeight <= 0) {
            return;
        }

        // Third attempt, used when the ratio still does not match: height from the direct parent's
        // measured height, width derived from it.
        if (new BigDecimal(newHeight / newWidth).setScale(2, RoundingMode.HALF_UP).doubleValue()
                != new BigDecimal(1f / currentCanvasSize.getWidthMultiplier()).setScale(2, RoundingMode.HALF_UP).doubleValue()) {

            parentLayoutHeight = parentLayout.getMeasuredHeight();
            parentLayoutWidth = parentLayout.getMeasuredWidth();

            Logger.w("ScreenSize","onGlobal Pa- "+parentLayoutWidth+"x"+parentLayoutHeight);

            newHeight = TemplateManager.INSTANCE.getScaledFlexibleHeight(parentLayoutHeight,currentCanvasSize);
            newWidth = TemplateManager.INSTANCE.getScaledFlexibleWidthFromHeight((int) newHeight,currentCanvasSize);
            Logger.e("ScreenSize","frameView-  - "+newWidth+"x"+newHeight);
        }



        float actualWidth = newWidth;
        float actualHeight = newHeight;

        ViewPager.LayoutParams parentLayoutParams = (ViewPager.LayoutParams) parentLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = (LayoutParams)getLayoutParams();

        layoutParams.height = (int) actualHeight;
        layoutParams.width = (int) actualWidth;

        parentLayout.invalidate();
        setLayoutParams(layoutParams);

        // getWidth and getHeight stay at their old values until the next layout, which is why
        // drawTemplate is only posted after 400 ms.
        setMeasuredDimension((int) actualWidth, (int) actualHeight);

        invalidate();
        postDelayed(this::drawTemplate, 400);
    }

    /**
     * A clickable empty view sized like the frame. Because it is clickable it consumes taps that
     * reach it, and onInterceptTouchEvent skips it while scanning children.
     */
    private View blockerView;
    private void addBlockerView() {
        blockerView = new View(getContext());
        blockerView.setLayoutParams(getLayoutParams());
        blockerView.setClickable(true);
        addView(blockerView);
    }

    /**
     * Raises the blocker above all widgets so it takes touches on its area; it does nothing before
     * drawTemplate has created it.
     */
    public void bringBlockerViewToFront() {
        if (blockerView == null) return;
        blockerView.bringToFront();
    }
    /**
     * Requires a blocker already created by drawTemplate.
     */
    public void sendBlockerViewToBack() {
        FrameView.sendViewToBack(blockerView);
    }


    /**
     * Removing the child and re-adding it at index 0 makes it draw beneath its siblings and puts
     * it last in the top-down scan of onInterceptTouchEvent. A view without a parent is left as it
     * is.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    /**
     * Clears the bookkeeping only, not the child views. Both paths that reach drawTemplate,
     * setUpScaledDimensions and resize, call removeAllViews first.
     */
    void clearAllWidgetList() {
        indexTemplate.clear();
        stickerWidgetList.clear();
        shapeWidgetList.clear();
        textWidgetList.clear();
        mediaWidgetList.clear();
        imageWidgetList.clear();
    }

    public void drawTemplate() {
        FrameLayout parentLayout = (FrameLayout)getParent();
        int parentLayoutHeight = parentLayout.getMeasuredHeight();
        int parentLayoutWidth = parentLayout.getMeasuredWidth();

        Logger.w("ScreenSize","drawTemplate "+parentLayoutWidth+"x"+parentLayoutHeight);

        int frameViewHeight = getHeight();
        int frameViewWidth = getWidth();

        Logger.e("ScreenSize","Actual  dr-- "+getWidth()+"x"+getHeight() );
        Logger.e("ScreenSize","Actual  drM- "+getMeasuredWidth()+"x"+getMeasuredHeight() );

        // Returns early when layout has not given the frame a size yet or no template is set; the
        // lists keep their previous contents in that case.
        if (frameViewHeight == 0 || frameViewWidth == 0 || template == null) {
            return;
        }

        clearAllWidgetList();

        // Each item type is added only when its list exists. The gathering order (media, shape,
        // image, text, sticker) is kept among equal zIndex values, because Collections.sort is
        // stable.
        if (template.getMedia() != null)
            indexTemplate.addAll(template.getMedia());

        if (template.getShape() != null)
            indexTemplate.addAll(template.getShape());

        if (template.getImage() != null)
            indexTemplate.addAll(template.getImage());

        if (template.getText() != null)
        indexTemplate.addAll(template.getText());

        if (template.getStickers() != null)
            indexTemplate.addAll(template.getStickers());

        // zIndex strings are compared as integers, so "9" sorts before "10". A value that is not
        // an integer throws NumberFormatException here.
        Collections.sort(indexTemplate, (o1, o2) -> Integer.compare(Integer.parseInt(((TemplateCommonData) o1).getZIndex()), Integer.parseInt(((TemplateCommonData) o2).getZIndex())));


        // The blocker and the background are added before any item, so they sit below everything.
        // Items are added in ascending zIndex, so a higher zIndex draws on top.
        addBlockerView();

        drawBackground();

        // The position i becomes the map key for media and image widgets and the tag on media and
        // text. Shapes and stickers get no key.
        for (int i = 0; i < indexTemplate.size(); i++) {
            Object obj = indexTemplate.get(i);
            if ((obj instanceof Media)) {
                drawMedia((Media) obj, i);
            } else if ((obj instanceof Shape)) {
                drawShape((Shape) obj);
            } else if ((obj instanceof Image)) {
                drawImage((Image) obj, i);

            } else if ((obj instanceof Text)) {
                drawText((Text) obj, i);
            } else if ((obj instanceof Sticker)) {
                drawSticker((Sticker) obj);
            }
        }


        // Ensures no widget starts selected and hides the editor controller.
        deselectAllWidgets();
    }


    /**
     * Guarantees the template has a Background object, creating one in the template when missing.
     */
    private void drawBackground() {
        if (template.getBackground() == null) {
            template.setBackground(new Background());
        }
        backgroundWidget = new BackgroundWidget(context, template.getBackground(), this);
        addView(backgroundWidget);
    }

    /**
     * Does nothing before drawTemplate has created the background widget.
     */
    public void setBackgroundTempColor(String color)
    {
        if (backgroundWidget != null)
            backgroundWidget.updateColor(color);
    }

    public void cancelBackgroundEdits() {
        if (backgroundWidget != null)
            backgroundWidget.cancelEdits();
    }

    /**
     * Keeps the original colour string in a view tag. Strings longer than seven characters, and
     * any string Color.parseColor rejects, fall back to white.
     */
    private void drawBackgroundOld() {
        if (template.getBackground() != null) {
            Background background = template.getBackground();
            setTag(R.id.original_color_data, background.getColor());
            try {
                if (background.getColor().length() > 7)
                    setBackgroundColor(Color.WHITE);
                else
                    setBackgroundColor(Color.parseColor(background.getColor()));

            } catch (Exception e) {
                setBackgroundColor(Color.WHITE);
            }
        }
    }

    private StickerWidget drawSticker(Sticker sticker) {
        int frameViewHeight = getHeight();
        int frameViewWidth = getWidth();

        // The preview flag set by setPreview becomes the sticker's from-template value.
        sticker.setFromTemplate(isPreview);
        sticker.setRatio(currentCanvasSize.getRatio());

        StickerWidget stickerWidget = new StickerWidget(this.context, sticker, this, frameViewWidth, frameViewHeight);

        // The observer is bound to this view's lifecycle, which comes from the host activity.
        stickerWidget.isLoading().observe(this, widgetLoadingObserver);

        stickerWidgetList.add(stickerWidget);
        addView(stickerWidget);
        return stickerWidget;
    }

    private void drawImage(Image image, int index) {
        ImageWidget imageWidget = new ImageWidget(this.context, image, this);
        imageWidget.isLoading().observe(this, widgetLoadingObserver);
        addView(imageWidget);
        // Keyed by its position in indexTemplate, like media widgets.
        imageWidgetList.put(String.valueOf(index), imageWidget);
    }

    private void showLoading() {
        // Adds the bar only if it is not already a child, so repeated true reports never add it
        // twice.
        if (indexOfChild(progressbar) == -1) {
            LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            progressbar.setIndeterminate(true);
            progressbar.setLayoutParams(params);

            addView(progressbar);
        }
    }

    /**
     * Removal goes through removeProgress(0), which posts the removal to a later turn of the
     * message loop.
     */
    private void dismissLoading() {
        removeProgress();
    }

    private void drawMedia(Media media, int index) {
        int frameViewHeight = getHeight();
        int frameViewWidth = getWidth();

        Logger.e("zIndex: "+index, "media id: "+media.getId()+"");
        // The tag matches the map key used below, so updateMediaWidgetChildren can find this
        // widget from the Media object alone.
        media.setTag(String.valueOf(index));

        MediaWidget mediaWidget = new MediaWidget(this.context, media, this, frameViewWidth, frameViewHeight);
        mediaWidget.updateChildrenView();
        // Listed before it is added, so a load that completes with this widget sees its video.
        mediaWidgetList.put(String.valueOf(index), mediaWidget);
        addView(mediaWidget);
    }

    private ShapeWidget drawShape(Shape shape) {
        int frameViewHeight = getHeight();
        int frameViewWidth = getWidth();
        ShapeWidget shapeWidget = new ShapeWidget(this.context, shape, this, frameViewWidth, frameViewHeight);
        shapeWidgetList.add(shapeWidget);
        addView(shapeWidget);
        return shapeWidget;
    }

    /**
     * Tagged with its position in indexTemplate; text widgets are kept in a list rather than a
     * keyed map.
     */
    private void drawText(Text text, int index) {
        int frameViewHeight = getHeight();
        int frameViewWidth = getWidth();
        TextWidget textWidget = new TextWidget(this.context, text, this, frameViewWidth, frameViewHeight);
        textWidget.setTag(String.valueOf(index));
        textWidgetList.add(textWidget);
        addView(textWidget);
    }

    /**
     * Closes the editor's progress indicator before asking for storage permission on behalf of the
     * tapped container.
     */
    public void onMediaContainerClick(View view) {
        String selectedKey = (String) view.getTag();
        if (context instanceof StoriesEditorActivity)
            ((StoriesEditorActivity) context).dismissProgress();
        showPermissionDialog(view);
    }

    /**
     * Asks for write access to external storage. Granting opens the picker, which casts the view
     * to MediaWidget. A plain denial shows a dialog that can ask again, and a permanent denial
     * offers the app settings screen.
     */
    private void showPermissionDialog(View view) {
        KotlinPermissions.with(activity)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onAccepted(ignored -> openMediaPicker((MediaWidget) view))
                .onDenied(ignored -> showRotationalPermissionDialog(view))
                .onForeverDenied(ignored -> showPermissionSettingDialog(context.getString(R.string.msg_on_permission_never_ask)))
                .ask();
    }

    /**
     * Builds the list of slot keys to fill: the tapped slot first, then every other slot with no
     * image data, so one gallery pick can fill several empty slots. For example, with slots "0",
     * "2" and "5", slot "2" tapped, "5" empty and "0" filled, the request is ["2", "5"].
     */
    private void openMediaPicker(MediaWidget view) {
        String selectedKey = (String) view.getTag();

        ArrayList<String> imageIdArray = new ArrayList<>();
        imageIdArray.add(selectedKey);

        for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
            if (entry.getValue().getMedia().getImageData() == null && !entry.getKey().equals(selectedKey)) {
                imageIdArray.add(entry.getKey());
            }
        }

        // The second argument tells the gallery whether any slot already holds a video.
        new RxGallery(activity)
                .request(imageIdArray, checkMediaHasVideo())
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    ArrayList<Pair<MediaWidget, Media>> data = new ArrayList<>();
                    for (Map.Entry<String, String> entity : result.entrySet()){
                        String value = entity.getValue();
                        MediaType type = FileUtils.isVideoFile(context, Uri.parse(value)) ? MediaType.VIDEO : MediaType.IMAGE;
                        String key = entity.getKey();
                        MediaWidget mediaWidget = mediaWidgetList.get(key);
                        if (mediaWidget != null){
                            Media data1 = mediaWidget.getMedia();
                            data1.setImageData(value);
                            data1.setMediaType(type.name().toLowerCase());
                            data.add(Pair.create(mediaWidget, data1));
                        }
                    }
                    return data;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    for (Pair<MediaWidget, Media> pair : data) {
                        if (pair.first != null && pair.second != null){
                            pair.first.updateChildrenView(pair.second, this, getWidth(), getHeight());
                        }
                    }
                }, e -> UiUtils.INSTANCE.showToast(activity, e.getMessage()));
    }

    /**
     * Finds the widget through the Media tag set in drawMedia; a tag with no matching widget is
     * ignored.
     */
    public void updateMediaWidgetChildren(Media data) {
        String tag = data.getTag();
        MediaWidget mediaWidget = mediaWidgetList.get(tag);
        if (mediaWidget != null){
            mediaWidget.updateChildrenView(data, this, getWidth(), getHeight());
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Allow calls showPermissionDialog
     * again, so the loop continues until the user grants, cancels or denies permanently.
     */
    private void showRotationalPermissionDialog(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false)
                .setMessage(context.getString(R.string.msg_on_permission_denied))
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(context.getString(R.string.allow), (dialog, which) -> showPermissionDialog(view))
                .create()
                .show();
    }

    private void showPermissionSettingDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.app_settings, (dialog, which) -> {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setData(Uri.parse("package:com.talsalio.storiesedit"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    activity.startActivity(i);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Returns the first font whose name contains the given text as a substring, in FontUtils
     * order, or null when none matches.
     */
    private FontModel findFontByName(String fontName) {

        ArrayList<FontModel> fontArray = FontUtils.getFonts();
        for (int i = 0; i < fontArray.size(); i++) {
            FontModel fontModel = fontArray.get(i);
            if (fontModel.getName().contains(fontName)) {
                return fontArray.get(i);
            }
        }

        return null;
    }

    /**
     * Reached when a tap is not consumed by a child, so tapping empty frame area deselects
     * everything.
     */
    @Override
    public void onClick(View v) {
        deselectAllWidgets();
    }

    /**
     * Intercepts the gesture once a widget child handles it; stops at the
     * first other child under the touch point and lets it receive the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Scans from the last-added child, which is topmost, down to the first, so upper widgets
        // get the first chance at the gesture.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view == blockerView) continue;
            if (view instanceof WidgetActionInterface) {
                WidgetActionInterface widgetAction = (WidgetActionInterface) view;
                if (widgetAction.handleTouch(event)) return true;
            } else {
                if (isViewTouched(view, event)) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
    /**
     * getHitRect gives the child's bounds in this view's coordinates, the same space as the
     * event's getX and getY, which are truncated to int before the test.
     */
    @Deprecated
    private boolean isViewTouched(View view, MotionEvent ev) {
        float pointX = ev.getX();
        float pointY = ev.getY();
        Rect outRect = new Rect();
        view.getHitRect(outRect);
        return outRect.contains((int) pointX, (int) pointY);
    }

    /**
     * Hides the editor controller, then clears selection on shape, media, text and sticker
     * widgets; image widgets and the background are not touched.
     */
    public void deselectAllWidgets() {
        if (context instanceof StoriesEditorActivity)
            ((StoriesEditorActivity) context).toggleController(false);

        deselectAllShapeWidget();
        deselectAllMediaWidget();
        deselectAllTextWidget();
        deselectAllStickerWidget();
    }

    /**
     * Clears every selection first, so exactly the given widget ends up selected.
     */
    public void deselectAllWidgetsButThis(WidgetActionInterface widget) {
        deselectAllWidgets();
        widget.didSelect();
    }

    /**
     * Returns the first shape in insertion order that reports editing, or null when none does.
     */
    public ShapeWidget getSelectedShapeWidget() {
        for (ShapeWidget shapeWidget : shapeWidgetList) {
            if (shapeWidget.isEditing()) {
                return shapeWidget;
            }
        }
        return null;
    }

    /**
     * Compares by identity, so the caller must pass the same Shape instance the widget was built
     * from.
     */
    public ShapeWidget getShapeWidgetWith(Shape shape) {
        for (ShapeWidget shapeWidget : shapeWidgetList) {
            if (shapeWidget.getShape() == shape) {
                return shapeWidget;
            }
        }
        return null;
    }

    public TextWidget getSelectedTextWidget() {
        for (TextWidget textWidget : textWidgetList) {
            if (textWidget.isEditing())
                return textWidget;
        }
        return null;
    }

    /**
     * Identity lookup, as for shapes.
     */
    public TextWidget getTextWidgetWith(Text text) {
        for (TextWidget textWidget : textWidgetList) {
            if (textWidget.getText() == text)
                return textWidget;
        }
        return null;
    }

    private void deselectAllTextWidget() {
        if (textWidgetList == null)
            return;

        for (TextWidget widget : textWidgetList) {
            widget.didDeselect();
        }
    }

    public void deselectAllShapeWidgetButThis(ShapeWidget shapeWidget) {
        deselectAllShapeWidget();
        shapeWidget.didSelect();
    }

    public void deselectAllShapeWidget() {
        if (shapeWidgetList == null)
            return;

        for (ShapeWidget widget : shapeWidgetList) {
            widget.didDeselect();
        }
    }

    public void deselectAllStickerWidget() {

        if (stickerWidgetList == null)
            return;

        for (StickerWidget widget : stickerWidgetList) {
            widget.didDeselect();
        }
    }

    public void deselectAllStickerWidgetButThis(StickerWidget stickerWidget) {
        deselectAllStickerWidget();
        stickerWidget.didSelect();
    }

    public void deselectAllMediaWidgetButThis(MediaWidget mediaWidget) {
        deselectAllMediaWidget();
        mediaWidget.didSelect();

    }

    public StickerWidget getSelectedStickerWidget() {
        for (int i = 0; i < stickerWidgetList.size(); i++) {
            if (stickerWidgetList.get(i).isEditing()) {
                return stickerWidgetList.get(i);
            }
        }
        return null;
    }

    public StickerWidget getStickerWidgetWith(Sticker sticker) {
        for (int i = 0; i < stickerWidgetList.size(); i++) {
            if (stickerWidgetList.get(i).getSticker() == sticker) {
                return stickerWidgetList.get(i);
            }
        }
        return null;
    }

    public BackgroundWidget getBackgroundWidget() {
        return backgroundWidget;
    }

    /**
     * Media selection is cleared through the slot's current child view; an AddMediaWidget
     * placeholder has no selection to clear.
     */
    public void deselectAllMediaWidget() {
        if (mediaWidgetList == null)
            return;

        for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
            MediaWidget mediaWidget = entry.getValue();
            if (mediaWidget != null){
                View child = mediaWidget.getCurrentChildView();
                if (child instanceof ImageMediaWidget)
                    ((ImageMediaWidget) child).setViewSelected(false);
                if (child instanceof VideoMediaWidget)
                    ((VideoMediaWidget) child).setViewSelected(false);
            }
        }
    }

    /**
     * The text is registered in the template before its widget is drawn and selected, so the
     * widget is backed by data from the start.
     */
    public void addTextWidget() {
        if (textWidgetList == null)
            textWidgetList = new ArrayList<>();

        Text text = createText();
        addTextDataToTemplate(text);

        TextWidget textWidget =  drawNewText(text);
        textWidget.didSelect();
    }


    private TextWidget drawNewText(Text text) {
        int frameViewHeight = getHeight();
        int frameViewWidth = getWidth();
        TextWidget textWidget = new TextWidget(this.context, text, this, frameViewWidth, frameViewHeight);
        textWidgetList.add(textWidget);
        addView(textWidget);
        return textWidget;
    }

    /**
     * The new item goes on top: it gets one more than the highest zIndex already indexed. Requires
     * the template's text list to be non-null.
     */
    public void addTextDataToTemplate(Text text) {
        text.setZIndex(nextZIndex());
        indexTemplate.add(text);
        Objects.requireNonNull(template.getText()).add(text);
    }

    /**
     * One more than the highest zIndex already indexed, so a new item never ties with another.
     */
    private String nextZIndex() {
        // Starting at -1 makes an empty index yield "0". For zIndexes 2, 7 and 3 the result is
        // "8".
        int max = -1;
        for (Object o : indexTemplate) {
            max = Math.max(max, Integer.parseInt(((TemplateCommonData) o).getZIndex()));
        }
        return String.valueOf(max + 1);
    }

    /**
     * Removes the item from both the index and the template. Remaining zIndexes are not
     * renumbered, so gaps stay.
     */
    public void removeTextDataFromTemplate(Text text) {
        indexTemplate.remove(text);
        Objects.requireNonNull(template.getText()).remove(text);
    }

    /**
     * The widget is removed separately from its data, so callers pair this with
     * removeTextDataFromTemplate.
     */
    public void removeTextWidgetFromTemplate(TextWidget textWidget) {
        textWidgetList.remove(textWidget);
        removeView(textWidget);
    }

    public void removeShapeWidgetFromTemplate(ShapeWidget shapeWidget) {
        shapeWidgetList.remove(shapeWidget);
        removeView(shapeWidget);
    }

    /**
     * Uses fixed defaults and the first font from FontUtils. The box is 270 units wide and centred
     * for the current canvas size; its top is centred using whatever height a new Text holds.
     */
    private Text createText() {
        Text text = new Text();
        text.setText("Double Tap and Type");
        text.setTextSize(40L);
        text.setTypeface(FontUtils.getFonts().get(0).getName());
        text.setColor("#000000");
        text.setZIndex(nextZIndex());
        text.setWidth(270f);
        text.setLeft(TemplateManager.INSTANCE.getRelativeCenterLeftForWidth(text.getWidth(), currentCanvasSize));
        text.setTop(TemplateManager.INSTANCE.getRelativeCenterTopForHeight(text.getHeight(), currentCanvasSize));
        text.setRatio(currentCanvasSize.getRatio());
        return text;
    }


    /**
     * The sticker's zIndex is assigned after its widget has already been drawn by addSticker. The
     * template's sticker list is created if missing, and an analytics event records the sticker
     * name.
     */
    public void addStickerDataToTemplate(StickerWidget currentView) {
        Sticker sticker = currentView.getSticker();
        if (template.getStickers() == null)
            template.setStickers(new ArrayList<>());

        template.getStickers().add(sticker);
        sticker.setZIndex(nextZIndex());
        indexTemplate.add(sticker);
        analytics.stickerAdd(sticker.getName());
    }

    public void removeStickerDataFromTemplate(Sticker sticker) {
        indexTemplate.remove(sticker);
        Objects.requireNonNull(template.getStickers()).remove(sticker);
    }

    /**
     * Draws before registering data, the reverse of the text and shape paths.
     */
    public void addSticker(Sticker sticker) {
        if (stickerWidgetList == null)
            stickerWidgetList = new ArrayList<>();

        StickerWidget widgetView = drawSticker(sticker);
        addStickerDataToTemplate(widgetView);
        widgetView.didSelect();
    }

    public void addShape(int id) {
        addShapeWidget(ShapeType.fromInt(id));
    }

    /**
     * The data is registered before the widget is drawn. The two calls at the end put the new
     * shape straight into editing with its scale handle active.
     */
    public void addShapeWidget(ShapeType widgetType) {
        if (shapeWidgetList == null)
            shapeWidgetList = new ArrayList<>();

        Shape shape = createShape(widgetType);
        shape.setStrokeShape(widgetType.isStroke());
        addShapeDataToTemplate(shape);
        ShapeWidget shapeWidget = drawShape(shape);

        shapeWidget.didDoubleTap();
        shapeWidget.touchScaleView();
    }

    /**
     * Same top-of-stack rule as text. Creates the template's shape list if missing.
     */
    public void addShapeDataToTemplate(Shape shapeData) {
        shapeData.setZIndex(nextZIndex());
        indexTemplate.add(shapeData);
        if (template.getShape() == null)
            template.setShape(new ArrayList<>());
        Objects.requireNonNull(template.getShape()).add(shapeData);
    }

    public void removeShapeDataFromTemplate(Shape shapeData) {
        indexTemplate.remove(shapeData);
        Objects.requireNonNull(template.getShape()).remove(shapeData);
    }

    /**
     * Starts every shape as a square-cornered outline, then varies the corners, fill and type by
     * ordinal.
     */
    private Shape createShape(ShapeType widgetType) {
        Shape shape = new Shape();
        shape.setRoundedCorner(false);
        shape.setStroke("#000000");
        shape.setFill("#00000000");
        String TYPE_RECT = "rect";
        String TYPE_CIRCLE = "circle";
        String TYPE_TRIANGLE = "triangle";

        String type = TYPE_TRIANGLE;
        // cases are ShapeType ordinals
        switch (widgetType.ordinal()) {
            case 7:
            case 11:
                shape.setRoundedCorner(true);
                shape.setFill("#000000");
                type = TYPE_RECT;
                break;
            case 6:
            case 10:
                shape.setRoundedCorner(true);
                type = TYPE_RECT;
                break;
            case 5:
            case 9:
                shape.setFill("#000000");
                type = TYPE_RECT;
                break;
            // Sets the fill, then falls through into case 0, so both ordinals become circles.
            case 1:
                shape.setFill("#000000");
            case 0:
                type = TYPE_CIRCLE;
                break;
            // Filled triangle; case 2 keeps the triangle unfilled.
            case 3:
                shape.setFill("#000000");
                break;
            case 2:
                break;
            // Unlisted ordinals, namely 4, 8 and anything from 12 up, become square-cornered
            // rectangles with the default fill.
            default:
                type = TYPE_RECT;
                break;
        }
        shape.setType(type);
        shape.setZIndex(nextZIndex());
        // Every new shape is 100 by 100, centred for the current canvas size, with its controller
        // shown and marked as not from the template.
        shape.setWidth(100f);
        shape.setHeight(100f);
        shape.setController(true);
        shape.setRatio(currentCanvasSize.getRatio());
        shape.setLeft(TemplateManager.INSTANCE.getRelativeCenterLeftForWidth(shape.getWidth(), currentCanvasSize));
        shape.setTop(TemplateManager.INSTANCE.getRelativeCenterTopForHeight(shape.getHeight(), currentCanvasSize));
        shape.setFromTemplate(false);
        return shape;
    }

    /**
     * True when the view itself or any descendant is a ShapeView.
     */
    private boolean isShapeChild(View view) {

        ArrayList<View> list = getAllChildrenBFS(view);
        for (View v : list) {
            if (v instanceof ShapeView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Breadth-first walk that returns the start view first and then each level in child order;
     * removing index 0 keeps the queue first-in first-out.
     */
    private ArrayList<View> getAllChildrenBFS(View v) {
        ArrayList<View> visited = new ArrayList<>();
        ArrayList<View> unvisited = new ArrayList<>();
        unvisited.add(v);
        while (!unvisited.isEmpty()) {
            View child = unvisited.remove(0);
            visited.add(child);
            if (!(child instanceof ViewGroup)) {
                continue;
            }
            ViewGroup parent = (ViewGroup) child;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                unvisited.add(parent.getChildAt(i));
            }
        }
        return visited;
    }

    /**
     * Deselects everything, then previews media in minimal mode, so video widgets receive
     * onPreview(false) while the others get true.
     */
    public FrameView getViewForThumb() {
        onClick(this);
        previewMedia(true);
        return this;
    }

    /**
     * Deselects first only when exporting for sharing; the export itself always runs in export
     * mode.
     */
    public void getViewForExport(boolean forShare, LifecycleCoroutineScope scope, ExportFrameListener listener){
        if (forShare){
            onClick(this);
        }
        onExport(true, scope, listener);
    }

    public void onExport(boolean isExport){
        onExport(isExport, null, null);
    }

    /**
     * Add and image slots export immediately. Video slots are collected and handed to
     * FrameExporter, which calls the listener when it finishes. With no videos the listener is
     * called at once; with videos but no scope, nothing further happens and the listener is not
     * called.
     */
    public void onExport(boolean isExport, LifecycleCoroutineScope scope, ExportFrameListener listener){
        ArrayList<VideoMediaWidget> videoWidgets = new ArrayList<>();
        if (mediaWidgetList != null && mediaWidgetList.size() > 0) {
            for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
                MediaWidget mediaWidget = entry.getValue();
                if (mediaWidget != null){
                    View view = mediaWidget.getCurrentChildView();
                    if (view instanceof AddMediaWidget) {
                        ((AddMediaWidget) view).onExport(isExport, null);
                    }

                    if (view instanceof ImageMediaWidget) {
                        ((ImageMediaWidget) view).onExport(isExport, null);
                    }

                    if (view instanceof VideoMediaWidget) {
                        videoWidgets.add((VideoMediaWidget) view);
                    }
                }
            }
        }

        if (videoWidgets.size() == 0){
            if (listener != null){
                listener.onExport(this);
            }
            return;
        }

        if (scope != null){
            new FrameExporter(isExport, scope, () -> {
                if (listener != null){
                    listener.onExport(this);
                }
                return null;
            }).exportFrame(videoWidgets);
        }
    }

    /**
     * Destroys video widgets, only under the two editor activities, then calls cleanup on every
     * image and video child regardless of the host.
     */
    public void cleanupMedia(){
        destroyMedia();
        if (mediaWidgetList != null && mediaWidgetList.size() > 0) {
            for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
                MediaWidget mediaWidget = entry.getValue();
                if (mediaWidget != null) {
                    View view = mediaWidget.getCurrentChildView();
                    if (view instanceof ImageMediaWidget) {
                        ((ImageMediaWidget) view).cleanup();
                    }
                    if (view instanceof VideoMediaWidget) {
                        ((VideoMediaWidget) view).cleanup();
                    }
                }
            }
        }
    }

    /**
     * Forwards visibility to whichever child type each slot currently shows.
     */
    public void handleMediaControls(boolean isVisible){
        if (mediaWidgetList != null && mediaWidgetList.size() > 0) {
            for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
                MediaWidget mediaWidget = entry.getValue();
                if (mediaWidget != null){
                    View view = mediaWidget.getCurrentChildView();
                    if (view instanceof AddMediaWidget) {
                        ((AddMediaWidget) view).onVisibilityUpdate(isVisible);
                    }

                    if (view instanceof ImageMediaWidget) {
                        ((ImageMediaWidget) view).onVisibilityUpdate(isVisible);
                    }

                    if (view instanceof VideoMediaWidget) {
                        ((VideoMediaWidget) view).onVisibilityUpdate(isVisible);
                    }
                }
            }
        }
    }

    public void previewMedia(){
        previewMedia(false);
    }

    /**
     * Add and image children always get onPreview(true); video children get it only when not
     * minimal.
     */
    public void previewMedia(boolean isMinimal){
        if (mediaWidgetList != null && mediaWidgetList.size() > 0) {
            for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
                MediaWidget mediaWidget = entry.getValue();
                if (mediaWidget != null){
                    View view = mediaWidget.getCurrentChildView();
                    if (view instanceof AddMediaWidget) {
                        ((AddMediaWidget) view).onPreview(true);
                    }

                    if (view instanceof ImageMediaWidget) {
                        ((ImageMediaWidget) view).onPreview(true);
                    }

                    if (view instanceof VideoMediaWidget) {
                        ((VideoMediaWidget) view).onPreview(!isMinimal);
                    }
                }
            }
        }
    }

    /**
     * Updates the media controls first, then starts playback when the page becomes visible and
     * stops it when hidden.
     */
    public void onFragmentSelected(boolean isVisible){
        handleMediaControls(isVisible);
        if (isVisible){
            startMedia();
        } else {
            stopMedia();
        }
    }

    public void onFragmentDestroy() {
        destroyMedia();
    }

    /**
     * Starts video previews only when hosted in the preview activity.
     */
    private void startMedia(){
        if (context instanceof StoriesPreviewActivity) {
            if (mediaWidgetList != null && mediaWidgetList.size() > 0) {
                for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
                    MediaWidget mediaWidget = entry.getValue();
                    if (mediaWidget != null) {
                        View view = mediaWidget.getCurrentChildView();

                        if (view instanceof VideoMediaWidget) {
                            ((VideoMediaWidget) view).onPreview(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deselects the video widgets when hosted in the preview or editor activity.
     */
    private void stopMedia(){
        if (context instanceof StoriesPreviewActivity || context instanceof StoriesEditorActivity) {
            if (mediaWidgetList != null && mediaWidgetList.size() > 0) {
                for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
                    MediaWidget mediaWidget = entry.getValue();
                    if (mediaWidget != null) {
                        View view = mediaWidget.getCurrentChildView();

                        if (view instanceof VideoMediaWidget) {
                            ((VideoMediaWidget) view).didDeselect();
                        }
                    }
                }
            }
        }
    }

    /**
     * Destroys the video widgets when hosted in the preview or editor activity.
     */
    private void destroyMedia(){
        if (context instanceof StoriesPreviewActivity || context instanceof StoriesEditorActivity) {
            if (mediaWidgetList != null && mediaWidgetList.size() > 0) {
                for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
                    MediaWidget mediaWidget = entry.getValue();
                    if (mediaWidget != null) {
                        View view = mediaWidget.getCurrentChildView();

                        if (view instanceof VideoMediaWidget) {
                            ((VideoMediaWidget) view).onDestroy();
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares against the enum name ignoring case, which matches the lowercase type names
     * openMediaPicker stores, and counts only slots whose data is non-empty.
     */
    public boolean checkMediaHasVideo() {
        if (mediaWidgetList != null) {
            for (Map.Entry<String, MediaWidget> entry : mediaWidgetList.entrySet()) {
                MediaWidget mediaWidget = entry.getValue();
                if (mediaWidget.getMedia().getMediaType().equalsIgnoreCase(MediaType.VIDEO.name())
                        && !TextUtils.isEmpty(mediaWidget.getMedia().getImageData()))
                    return true;
            }
        }
        return false;
    }


    public void removeProgress(int delay) {
        if (progressbar != null) {
            // new Handler() binds to the calling thread's looper, so this is meant to be called on
            // the main thread; the delay is in milliseconds.
            new Handler().postDelayed(() -> {
                removeView(progressbar);
                invalidate();
            }, delay);
        }
    }

    public void removeProgress() {
        removeProgress(0);
    }

    /**
     * Applies the inverse of the stored factors; for a factor of 0.5, 1 / 0.5 restores double the
     * size. Visibility is restored afterwards.
     */
    public void scaleDownForExport() {
        resize(1f / scaleFactorX, 1f / scaleFactorY);
        setVisibility(View.VISIBLE);
    }

    /**
     * Only acts when the frame is at least the export size in both directions. For example, a
     * width of 2160 with an export width of 1080 gives a factor of 0.5; the view is hidden and
     * rebuilt at that size and true is returned.
     */
    public boolean scaleUpForExport() {

        if (getWidth() >= currentCanvasSize.getExportWidth() && getHeight() >= currentCanvasSize.getExportHeight()) {
            this.scaleFactorX = (float) currentCanvasSize.getExportWidth() / getWidth();
            this.scaleFactorY = (float) currentCanvasSize.getExportHeight() / getHeight();
            setVisibility(View.INVISIBLE);
            resize(scaleFactorX, scaleFactorY);
            return true;
        }
        else{
            this.scaleFactorX = 1;
            this.scaleFactorY = 1;
        }

        return false;
    }

    /**
     * Saves edits, clears the children and multiplies only explicit pixel sizes, because
     * MATCH_PARENT and WRAP_CONTENT are negative constants. The compound assignment truncates, so
     * 1080 * 0.5 becomes 540. drawTemplate runs after 400 ms; once the first load has completed,
     * loading stays false and no completion callback fires.
     */
    public void resize(float sx, float sy) {

        // Persist current edits before the views are rebuilt
        saveTemplates();
        removeAllViews();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width *= sx;


        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.height *= sy;

        setLayoutParams(layoutParams);

        invalidate();

        postDelayed(this::drawTemplate, 400);

    }

    public void exportFinished() {

    }

    /**
     * Persists only when hosted by the editor activity; under any other host it does nothing.
     */
    public void saveTemplates() {
        if (context instanceof StoriesEditorActivity)
            ((StoriesEditorActivity) context).saveToPreference();
    }

    /**
     * Returns the live list, so changes made by callers affect zIndex assignment and load
     * counting.
     */
    public ArrayList<Object> getIndexTemplate() {
        return indexTemplate;
    }

    public HashMap<String, MediaWidget> getMediaWidgetList() {
        return mediaWidgetList;
    }

    /**
     * Must be set before setTemplate to receive onLoadStarted; onLoadCompleted reads this field
     * when it fires.
     */
    public void setLoaderLister(FrameLoaderLister listener){
        this.loaderLister = listener;
    }
}
