/*
 * Photo editing screen that decodes the image at the intent's data URI, fits it to the display and
 * applies its EXIF rotation, then lets the user pick a colour filter, place a draggable,
 * pinch-scalable watermark and add a location label. Filter choices go to a PixelFilterHandler,
 * and the result comes back through onFilterResult into the PhotoEffectView. Watermark placement
 * lives in imageMatrix and is mirrored into the scale, translation, bound and watermarkRect fields
 * by readMatrixValues and applyMatrix, which PhotoTouchListener drives. saveImage uses those
 * fields to draw the watermark and label onto the view's result bitmap before a background save.
 */
package com.fennelin.image.effect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennelin.image.ImageConfig;
import com.fennelin.image.R;
import com.fennelin.image.bitmap.BitmapUtils;
import com.fennelin.image.bitmap.ImageOrientation;
import com.fennelin.image.crop.library.util.LocationHelper;
import com.fennelin.image.effect.adapter.FilterAdapter;
import com.fennelin.image.effect.adapter.WatermarkAdapter;
import com.fennelin.image.effect.b.BorderAnimator;
import com.fennelin.image.effect.b.PixelFilterHandler;
import com.fennelin.image.effect.c.ColorLut;
import com.fennelin.image.effect.c.Watermark;
import com.fennelin.image.effect.c.a.DateWatermark;
import com.fennelin.image.effect.c.a.LocationOnlyWatermark;
import com.fennelin.image.effect.c.a.LocationWatermark;
import com.fennelin.image.effect.c.a.PlainWatermark;
import com.fennelin.image.effect.c.a.SafeLocationWatermark;
import com.fennelin.image.effect.c.a.TextWatermark;
import com.fennelin.image.effect.widget.HorizontalListView;
import com.fennelin.image.effect.widget.ImageTiltleBar;
import com.fennelin.image.effect.widget.LocationTextView;
import com.fennelin.image.effect.widget.PhotoEffectView;
import com.fennelin.util.io.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片编辑
 */
public class ImageEffectAct extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PixelFilterHandler.ResultListener {
    /**
     * Hosts the inflated view of a layout-based watermark; the view is added here, drawing cache
     * is enabled, and a copy task is posted to this container.
     */
    ViewGroup watermarkContainer;
    /**
     * 等比例缩放最大，最小值限制
     */
    float maxScaleX = 1.3f;
    /**
     * Upper scale limits; computeScaleLimits replaces the 1.3 default with the largest factor at
     * which the current watermark still fits inside the photo.
     */
    float maxScaleY = 1.3f;
    /**
     * Lower scale limits, fixed at 0.3, so applyMatrix never lets the watermark shrink below 30%
     * of its bitmap size.
     */
    private float minScaleX = 0.3f;
    private float minScaleY = 0.3f;
    /**
     * 外框边界值限制
     */
    private float boundLeft;
    private float boundTop;
    /**
     * boundLeft and boundTop are the photo's top-left corner on screen, set in showEffect;
     * applyMatrix recomputes boundRight and boundBottom as the largest translation that still
     * keeps the scaled watermark inside the photo.
     */
    private float boundRight;
    private float boundBottom;
    /**
     * 矩阵的缩放，偏移量
     */
    private float transX;
    /**
     * Copies of the matrix entries made by readMatrixValues. applyMatrix updates them after
     * clamping.
     */
    private float transY;
    /**
     * Current watermark scale; saveImage also uses it to resize the watermark bitmap so the saved
     * size matches the on-screen overlay.
     */
    float scaleX;
    float scaleY;
    /**
     * Unscaled pixel size of the current watermark bitmap, set in showEffect and used for bounds
     * and scale limits.
     */
    int watermarkWidth, watermarkHeight;
    /**
     * Size of the fitted, rotated photo; bound and save offsets treat the photo as centred on
     * screen with this size.
     */
    private int photoWidth, photoHeight;
    // 顶部标题
    private View titleBar;
    // 底部操作菜单
    private View operatorBarView;
    private BorderAnimator operatorBarController;
    // 操作菜单列表
    private HorizontalListView colorFilterList;
    HorizontalListView watermarkList;
    private FilterAdapter colorFilterAdapter;
    WatermarkAdapter watermarkAdapter;
    /**
     * Index into colorFilters of the active filter; ColorFilterSelector compares adapter positions
     * against it.
     */
    int selectedFilter = 0;
    /**
     * Overlay that shows the watermark bitmap; it is moved and scaled only through its image
     * matrix, never through layout.
     */
    ImageView scaleImageView;
    private LocationTextView locationText;
    /**
     * Index into effects of the active watermark, where 0 means none; because it starts at 0,
     * tapping item 0 before any other choice does nothing.
     */
    int selectedWatermark = 0;
    // 照相获取源图数据
    private Bitmap photoBitmap = null;// 原始图片
    private Bitmap resultBitmap;// 目的图片
    /**
     * Display density, set only after the photo decodes; scaleDp returns 0 until then.
     */
    private float density;
    private Uri photoUri = null;
    private PixelFilterHandler colorFilterProcessor;
    private List<ColorLut> colorFilters;
    private PhotoEffectView photoEffectView;
    int actionAfterSave;

    /**
     * When non-empty, selectEffect uses it before ImageConfig.path as the location text given to a
     * layout watermark.
     */
    String savePath;
    String savedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_effect);

        actionAfterSave = getIntent().getIntExtra("action_after_save", 0);

        // 从intent中获取图片的uri
        photoUri = getIntent().getData();
        // Without a URI there is nothing to edit, so the activity closes before any view is set
        // up.
        if (photoUri == null) {
            Toast.makeText(this, "必须传递图片uri", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // Creates the URI path's missing parent directory; any failure is only logged and
            // setup continues.
            try {
                File imgFile = new File(photoUri.getPath());
                File parentFile = imgFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initViews();
    }

    private void initViews() {
        // The decode has to come first: every later step reads the photo's size, and a failed
        // decode has already called finish, so setup stops here.
        loadPhotoBitmap();
        if (photoBitmap == null) {
            return;
        }
        // 标题栏
        titleBar = findViewById(R.id.titlebar);
        ImageTiltleBar titlebar = (ImageTiltleBar) titleBar;
        titlebar.getExtraView().setVisibility(View.GONE);
        titlebar.setCallback(new ImageEffectTitleListener(this));
        // 操作菜单
        operatorBarView = findViewById(R.id.operatorbar);
        // BorderAnimator receives both the title bar and the operator bar; toggleOperatorBar later
        // toggles them on taps.
        operatorBarController = new BorderAnimator(this, titlebar, operatorBarView);
        // 图片显示
        photoEffectView = (PhotoEffectView) findViewById(R.id.photoeffect);
        photoEffectView.setPhotoTapListener(new PhotoEffectTapListener(this));
        photoEffectView.setSourceBitmap(photoBitmap);

        // 定位
        findViewById(R.id.btn_location).setOnClickListener(this);
        locationText = (LocationTextView) findViewById(R.id.location_text);
        locationText.setSize(photoBitmap.getWidth(), photoBitmap.getHeight());
        locationText.setOnLocationClickListener(new LocationClickListener(this));

        // 滤镜
        colorFilterProcessor = new PixelFilterHandler();
        findViewById(R.id.btn_colorfilter).setOnClickListener(this);
        colorFilterList = (HorizontalListView) findViewById(R.id.filter_effects);
        colorFilterList.setOnItemClickListener(this);

        colorFilters = new ArrayList<ColorLut>();
        BufferedReader br = null;
        try {
            String line;
            // Each asset line has four pipe-separated fields: filter name, overlay drawable name,
            // colour-table asset path and thumbnail drawable name. A literal null inside the third
            // field becomes an empty path, which onItemClick treats as a filter without a lookup
            // table.
            br = new BufferedReader(new InputStreamReader(getAssets().open("img_effect/colorfilter")));
            while ((line = br.readLine()) != null) {
                String[] strs = line.split("\\|");
                String colorfilterName = strs[0];
                // An unknown drawable name yields id 0 rather than an error.
                int overlayImgId = getDrawableId(strs[1]);
                String assetsColorTablePath = strs[2].replace("null", "");
                int thumb = getDrawableId(strs[3]);
                colorFilters.add(new ColorLut(this, colorfilterName, thumb, overlayImgId, assetsColorTablePath));
            }
            // The adapter is bound only when the whole file reads without an IOException;
            // otherwise the filter list stays without an adapter.
            colorFilterAdapter = new FilterAdapter(this, colorFilters, new ColorFilterSelector(this));
            colorFilterList.bindAdapter(colorFilterAdapter);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 水印
        findViewById(R.id.btn_watermarker).setOnClickListener(this);
        watermarkList = (HorizontalListView) findViewById(R.id.watermarker_effects);
        //水印点击事件
        watermarkList.setOnItemClickListener(this);
        watermarkContainer = (ViewGroup) findViewById(R.id.watermarker_view);
        // effects must be filled before the adapter wraps the list.
        initWatermarks();
        watermarkAdapter = new WatermarkAdapter(this, effects, new WatermarkSelector(this));
        watermarkList.bindAdapter(watermarkAdapter);
        scaleImageView = (ImageView) findViewById(R.id.scale_imgview);
        // Index 1 is a PlainWatermark that initWatermarks always gives a decoded bitmap; the
        // overlay stays invisible until a watermark is chosen.
        scaleImageView.setImageBitmap(effects.get(1).bitmap);
        scaleImageView.setVisibility(View.INVISIBLE);
        scaleImageView.setLongClickable(true);
        scaleImageView.setOnTouchListener(touchListener);
    }

    /**
     * Looks up a drawable by resource name; Resources.getIdentifier returns 0 when no drawable has
     * that name.
     */
    private int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the loadStarted flag limits the location request to once per
        // activity instance.
        loadPhotoAsync();
    }

    boolean loadStarted;

    public void loadPhotoAsync() {
        if (loadStarted)
            return;
        else
            loadStarted = true;

        LocationHelper.getInstance(this).locate(new LocationCallback(this));
    }

    /**
     * Request code 1 sends the picked address back to onActivityResult, which shows it in
     * locationText.
     */
    final void startLocationPicker() {
        Intent intent = new Intent();
        intent.setAction("com.fennelin.ps.action.request.location");
        intent.setType("map/requestlocation");
        intent.putExtra("GET_PLACE", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Converts a size given for density 3 into pixels for this screen: at density 2.0, scaleDp(30)
     * = 2 × 30 / 3 = 20 px.
     */
    private float scaleDp(float dp) {
        return density * dp / 3.0f;
    }

    /**
     * Decodes the full image, scales it uniformly to fit the screen, then applies its EXIF
     * rotation, leaving photoBitmap as the working copy that every filter starts from.
     */
    private void loadPhotoBitmap() {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(photoUri);
            photoBitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(is);
        }
        // A missing file or a failed decode leaves photoBitmap null; the toast and finish end the
        // screen, and initViews returns early.
        if (photoBitmap == null) {
            Toast.makeText(this, "未获取到图片", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            density = dm.density;
            // The field initializer ran while density was still 0.
            touchSlop = scaleDp(30);
            float w = dm.widthPixels;
            float h = dm.heightPixels;
            String filePath = ImageOrientation.getFilePath(photoUri, this);
            int rotate = BitmapUtils.readExifRotation(filePath);
            // At 90 or 270 degrees the sides swap after rotation, so the fit is computed against
            // the rotated dimensions.
            boolean swap = rotate % 180 != 0;
            float widthScale = w / (swap ? photoBitmap.getHeight() : photoBitmap.getWidth());
            float heightScale = h / (swap ? photoBitmap.getWidth() : photoBitmap.getHeight());
            // The smaller factor makes both sides fit: a 3000x4000 photo on a 1080x1920 screen
            // gives 0.36 and 0.48, so scale is 0.36 and the result is 1080x1440.
            float scale = heightScale < widthScale ? heightScale : widthScale;
            photoBitmap = BitmapUtils.scale(photoBitmap, scale, scale, true);
            if (rotate != 0) {
                photoBitmap = BitmapUtils.rotate(photoBitmap, rotate);
            }
            // Taken after rotation, so the bounds and save offsets use the dimensions as
            // displayed.
            photoWidth = photoBitmap.getWidth();
            photoHeight = photoBitmap.getHeight();
        }
    }

    final void toggleOperatorBar() {
        operatorBarController.toggle();
    }

    /**
     * Selects only the child at pos in the operate container; pos -1 matches no child, so every
     * child is deselected.
     */
    private void highlightOperate(int pos) {
        ViewGroup operate = (ViewGroup) findViewById(R.id.operate);
        int count = operate.getChildCount();
        for (int i = 0; i < count; i++) {
            if (pos == i) {
                operate.getChildAt(pos).setSelected(true);
            } else {
                operate.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Location: closes both lists, clears every highlight and opens the picker.
        if (id == R.id.btn_location) {
            watermarkList.setVisibility(View.GONE);
            colorFilterList.setVisibility(View.GONE);
            highlightOperate(-1);
            startLocationPicker();

        } else if (id == R.id.btn_colorfilter) {
            watermarkList.setVisibility(View.GONE);
            // The filter and watermark buttons each toggle their own list and always hide the
            // other; when opened they highlight operate children 1 and 2.
            if (colorFilterList.getVisibility() != View.VISIBLE) {
                colorFilterList.setVisibility(View.VISIBLE);
                highlightOperate(1);
            } else {
                colorFilterList.setVisibility(View.GONE);
                findViewById(R.id.btn_colorfilter).setSelected(false);
            }

        } else if (id == R.id.btn_watermarker) {
            colorFilterList.setVisibility(View.GONE);
            if (watermarkList.getVisibility() != View.VISIBLE) {
                watermarkList.setVisibility(View.VISIBLE);
                highlightOperate(2);
            } else {
                watermarkList.setVisibility(View.GONE);
                findViewById(R.id.btn_watermarker).setSelected(false);
            }

        }
    }

    /**
     * Watermark choices in adapter order; onItemClick treats index 0 as no watermark.
     */
    List<Watermark> effects = new ArrayList<Watermark>();

    /**
     * 初始化水印数据
     */
    private void initWatermarks() {
        // Each entry either carries a decoded bitmap (the PlainWatermark entries after index 0) or
        // binds an inflated layout that selectEffect renders later; the none entry at index 0 has
        // neither. The order set here is the position the adapter and onItemClick use.
        LayoutInflater inflater = LayoutInflater.from(this);

        PlainWatermark none = new PlainWatermark();
        none.styleId = R.drawable.water_effect_none;
        effects.add(none);

        PlainWatermark love = new PlainWatermark();
        love.styleId = R.drawable.water_effect_love;
        love.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.water_love);
        effects.add(love);

        LocationOnlyWatermark umbrella = new LocationOnlyWatermark();
        umbrella.styleId = R.drawable.water_effect_umbrella;
        umbrella.bindView(inflater.inflate(R.layout.image_water_umbrella, null));
        effects.add(umbrella);

        TextWatermark quotation = new TextWatermark();
        quotation.styleId = R.drawable.water_effect_quotation;
        quotation.bindView(inflater.inflate(R.layout.image_water_quotation, null));
        effects.add(quotation);

        SafeLocationWatermark plane = new SafeLocationWatermark();
        plane.styleId = R.drawable.water_effect_plane;
        plane.bindView(inflater.inflate(R.layout.image_water_plane, null));
        effects.add(plane);

        TextWatermark road = new TextWatermark();
        road.styleId = R.drawable.water_effect_road;
        road.bindView(inflater.inflate(R.layout.image_water_road, null));
        effects.add(road);

        PlainWatermark planet = new PlainWatermark();
        planet.styleId = R.drawable.water_effect_planet;
        planet.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.water_planet);
        effects.add(planet);

        TextWatermark alligator = new TextWatermark();
        alligator.styleId = R.drawable.water_effect_alligator;
        alligator.bindView(inflater.inflate(R.layout.image_water_alligator, null));
        effects.add(alligator);

        LocationWatermark navigate = new LocationWatermark();
        navigate.styleId = R.drawable.water_effect_navigate;
        navigate.bindView(inflater.inflate(R.layout.image_water_navigate, null));
        effects.add(navigate);

        DateWatermark flower = new DateWatermark();
        flower.styleId = R.drawable.water_effect_flower;
        flower.bindView(inflater.inflate(R.layout.image_water_flower, null));
        effects.add(flower);

        PlainWatermark thankyou = new PlainWatermark();
        thankyou.styleId = R.drawable.water_effect_thankyou;
        thankyou.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.water_thankyou);
        effects.add(thankyou);
    }

    /**
     * 点击底部水印后水印生成位图，显示水印
     */
    private void selectEffect(final Watermark effect) {
        // Resets the text and drops any earlier preview so a reselected watermark starts from its
        // defaults. Bitmap watermarks are shown at once; layout watermarks get a location, are
        // added to watermarkContainer, and DrawingCacheCopier is posted so it runs on a later pass
        // of the UI thread.
        effect.setText2(effect.defaultText);
        effect.previewBitmap = null;

        if (effect.bitmap != null) {
            showEffect(effect);
        } else {
            watermarkContainer.removeAllViews();

            String path;
            // Location text is chosen in order: savePath, then ImageConfig.path, then the label
            // shown in locationText; a non-empty label is also stored in ImageConfig.path for
            // later selections. path can still be empty when it reaches setLocation.
            if (!TextUtils.isEmpty(savePath)) {
                path = savePath;
            } else {
                path = ImageConfig.path;
            }

            if (TextUtils.isEmpty(path)) {
                path = locationText.getLabel();
                if (!TextUtils.isEmpty(path)) {
                    ImageConfig.path = path;
                }
            }

            effect.setLocation(path);

            watermarkContainer.addView(effect.view);
            watermarkContainer.setDrawingCacheEnabled(true);
            watermarkContainer.post(new DrawingCacheCopier(this, effect));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Both lists share this listener, and the parent tells them apart.
        if (parent == colorFilterList) {
            selectedFilter = position;
            colorFilterAdapter.notifyDataSetChanged();
            ColorLut selected = colorFilters.get(position);

            // An empty asset path means no lookup table: the filter named 黑白 still goes through
            // the processor, and any other such filter resets the view to the unfiltered photo.
            if (TextUtils.isEmpty(selected.assetPath)) {
                if (selected.name.equals("黑白")) {
                    colorFilterProcessor.start2(photoBitmap, selected, this);
                } else {
                    photoEffectView.setSourceBitmap(photoBitmap);
                }
            } else {
                // Filters always start from the untouched photoBitmap, so a new choice replaces
                // the previous one instead of stacking on it; the result arrives in
                // onFilterResult.
                colorFilterProcessor.start2(photoBitmap, selected, this);
            }
            // The overlay is applied for every choice, including filters without a lookup table.
            photoEffectView.setOverlayResource(selected.heightHint);
        } else {
            // Tapping the watermark that is already selected does nothing.
            if (selectedWatermark != position) {
                selectedWatermark = position;
                watermarkAdapter.notifyDataSetChanged();
                // Position 0 removes the watermark, and hasWatermark false makes saveImage skip
                // it; currentEffect keeps its previous value.
                if (position == 0) {
                    hasWatermark = false;
                    scaleImageView.setVisibility(View.GONE);
                } else {
                    hasWatermark = true;
                    scaleImageView.setVisibility(View.VISIBLE);
                    currentEffect = effects.get(position);
                    selectEffect(currentEffect);
                }
            }
        }
    }

    @Override
    public void onFilterResult(Bitmap result) {
        // A null or recycled result is ignored, and the previously shown image stays.
        if (result != null && !result.isRecycled()) {
            photoEffectView.setSourceBitmap(result);
        }
    }

    /**
     * Builds the final image from the view's result bitmap: the scaled watermark first, then the
     * location label, then SaveImageTask. Drawing through Canvas requires resultBitmap to be
     * mutable.
     */
    final void saveImage() {
        resultBitmap = photoEffectView.getResultBitmap();
        Canvas canvas;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);

        if (hasWatermark) {
            // The rendered preview is used when available; the plain bitmap covers bitmap-only
            // watermarks and recycled previews.
            Bitmap cleanWater = currentEffect.previewBitmap;
            if (cleanWater == null || cleanWater.isRecycled()) {
                cleanWater = currentEffect.bitmap;
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Converts screen position to bitmap position, with the photo centred on screen: with
            // a 1080 screen, a 1000-wide photo and transX 300, ox = 300 − 40 = 260. The division
            // is integer because its operands are ints.
            float ox = transX - ((dm.widthPixels - photoWidth) / 2);
            float oy = transY - ((dm.heightPixels - photoHeight) / 2);
            // 绘制水印位图
            canvas = new Canvas(resultBitmap);
            // Scaled with the overlay's factors so the saved watermark matches the preview size.
            canvas.drawBitmap(BitmapUtils.scale(cleanWater, scaleX, scaleY, false), ox, oy, paint);
        }

        // Drawn last, so the label covers the watermark where they overlap.
        Bitmap temp = locationText.renderBitmap();
        if (temp != null) {
            // 绘制定位文字位图
            canvas = new Canvas(resultBitmap);
            PointF point = locationText.getPosition();
            canvas.drawBitmap(temp, point.x, point.y, paint);
        }

        // 保存图片
        new SaveImageTask(this).execute(resultBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled requests change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Code 1 is the location picker; a missing address becomes an empty string
                    // before the label is shown.
                    String address = data.getStringExtra("POI_ADDRESS");
                    if (TextUtils.isEmpty(address)) {
                        address = "";
                    }
                    locationText.setVisibility(View.VISIBLE);
                    locationText.showLocation(address);
                    break;

                case 2:
                    // Code 2 is the edited text from TextEditAct for currentEffect; its layout is
                    // re-added to the container, and DrawingCacheUpdater is posted to rebuild the
                    // image.
                    String text = data.getStringExtra("EDIT_TEXT");
                    currentEffect.setText2(text);
                    watermarkContainer.removeAllViews();
                    watermarkContainer.addView(currentEffect.view);
                    watermarkContainer.setDrawingCacheEnabled(true);
                    watermarkContainer.post(new DrawingCacheUpdater(this));
                    break;

                case 3:
                    // Code 3 passes success back to the caller and closes this screen.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the decoded photo and the composed result.
        super.onDestroy();
        BitmapUtils.recycleBitmap(photoBitmap);
        BitmapUtils.recycleBitmap(resultBitmap);
    }

    Watermark currentEffect;

    /**
     * Only a watermark with autoSize set opens the editor; its current text goes out, and the
     * edited text returns under request code 2.
     */
    final void editWatermarkText() {
        if (currentEffect != null && currentEffect.autoSize) {
            Intent intent = new Intent(this, TextEditAct.class);
            intent.putExtra("EDIT_TEXT", currentEffect.currentText);
            startActivityForResult(intent, 2);
        }
    }

    // 缩放，平移操作
    View.OnTouchListener touchListener = new PhotoTouchListener(this);
    // 缩放，平移矩阵
    Matrix imageMatrix = new Matrix();
    /**
     * Matrix snapshot taken at the start of a gesture; each move rebuilds imageMatrix from it, so
     * changes are measured from the gesture start instead of accumulating.
     */
    Matrix savedMatrix = new Matrix();

    /**
     * Holds one of the mode constants below; PhotoTouchListener sets it.
     */
    int touchMode = 0;
    static final int NONE_MODE = 0;
    static final int DRAG_MODE = 1; // 拖交、平移
    static final int SCALE_MODE = 2; // 缩放

    boolean dragging; // 按在水印位图上拖动
    boolean hitWatermark; // 点中水印
    /**
     * Set once a drag passes touchSlop or a pinch moves at all; an ACTION_UP without it counts as
     * a tap.
     */
    boolean moved;
    /**
     * True while a watermark other than index 0 is chosen; saveImage draws a watermark only when
     * it is set.
     */
    boolean hasWatermark;

    PointF downPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Replaced by a new array on each readMatrixValues call; per android.graphics.Matrix, indexes
     * 0 and 4 hold the scales and 2 and 5 the translations.
     */
    float[] matrixValues;

    /**
     * Screen top-left corner of the watermark, passed to updateBounds.
     */
    PointF imagePoint = new PointF();
    /**
     * Finger distance when the second pointer went down; the pinch scale is the current distance
     * divided by this one.
     */
    float startDistance = 1f;
    /**
     * Screen rectangle of the scaled watermark; an ACTION_DOWN inside it starts a drag.
     */
    RectF watermarkRect = new RectF();
    /**
     * Move distance in pixels before a drag counts as moved; loadPhotoBitmap recomputes it.
     */
    float touchSlop = scaleDp(30);

    /**
     * Distance between the first two pointers, for example (0,0) and (30,40) give 50;
     * MotionEvent.getX(1) throws when the event has only one pointer.
     */
    float fingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of the first two pointers, written into the given point: (100,200) and (300,400)
     * give (200,300).
     */
    final void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Clamps imageMatrix in two steps: first each scale to its [min, max] range, then the
     * translation so the scaled watermark stays inside the photo. It writes the result back to the
     * overlay, transX/transY, imagePoint and watermarkRect. Example: photo at boundLeft 0 and 1080
     * wide, with a 200-wide watermark at scale 1.5, gives w 300 and boundRight 780, so a transX of
     * 900 becomes 780.
     */
    final void applyMatrix() {
        readMatrixValues();
        // scale min limit
        if (scaleX < minScaleX) {
            matrixValues[0] = minScaleX;
            scaleX = minScaleX;
        }
        // scale max limit
        if (scaleX > maxScaleX) {
            matrixValues[0] = maxScaleX;
            scaleX = maxScaleX;
        }
        if (scaleY < minScaleY) {
            matrixValues[4] = minScaleY;
            scaleY = minScaleY;
        }
        if (scaleY > maxScaleY) {
            matrixValues[4] = maxScaleY;
            scaleY = maxScaleY;
        }
        // Bounds use the clamped scale, so a larger watermark has less room to move.
        float w = watermarkWidth * matrixValues[0];
        float h = watermarkHeight * matrixValues[4];
        boundRight = boundLeft + (photoWidth - w);
        boundBottom = boundTop + (photoHeight - h);
        // The comparisons use the unclamped transX and transY; only matrixValues changes here, and
        // it is copied back afterwards.
        if (transX < boundLeft) {
            matrixValues[2] = boundLeft;
        }
        if (transX > boundRight) {
            matrixValues[2] = boundRight;
        }
        if (transY < boundTop) {
            matrixValues[5] = boundTop;
        }
        if (transY > boundBottom) {
            matrixValues[5] = boundBottom;
        }
        transX = matrixValues[2];
        transY = matrixValues[5];
        imagePoint.x = matrixValues[2];
        imagePoint.y = matrixValues[5];

        watermarkRect.left = matrixValues[2];
        watermarkRect.top = matrixValues[5];
        watermarkRect.right = watermarkRect.left + w;
        watermarkRect.bottom = watermarkRect.top + h;

        // The clamped values become the live matrix, and the overlay redraws with them.
        imageMatrix.reset();
        imageMatrix.setValues(matrixValues);
        scaleImageView.setImageMatrix(imageMatrix);
        scaleImageView.invalidate();
    }

    /**
     * Makes a bitmap watermark current: it is centred on screen at scale 1, the scale limits and
     * movement bounds are set from the photo, and the overlay matrix is reset to a pure
     * translation. Example: a 1080x1920 screen and a 200x100 watermark give initX 440 and initY
     * 910.
     */
    final void showEffect(Watermark effect) {
        currentEffect = effect;
        watermarkWidth = effect.bitmap.getWidth();
        watermarkHeight = effect.bitmap.getHeight();

        RectF htmlRect = new RectF();
        scaleImageView.setImageBitmap(effect.bitmap);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int initX = dm.widthPixels / 2 - watermarkWidth / 2; // initial imageview left
        int initY = dm.heightPixels / 2 - watermarkHeight / 2; // initial imageview top

        // The photo's rectangle assumes it is centred on screen, the same assumption saveImage
        // makes.
        htmlRect.left = (dm.widthPixels / 2) - (photoWidth / 2);
        htmlRect.top = (dm.heightPixels / 2) - (photoHeight / 2);
        htmlRect.right = htmlRect.left + photoWidth;
        htmlRect.bottom = htmlRect.top + photoHeight;

        computeScaleLimits();

        // Here boundRight and boundBottom are the photo's far edges; applyMatrix replaces them
        // with translation limits the first time it runs.
        boundLeft = htmlRect.left;
        boundTop = htmlRect.top;
        boundRight = htmlRect.right;
        boundBottom = htmlRect.bottom;

        imagePoint.x = initX;
        imagePoint.y = initY;

        currentEffect.updateBounds(1, 1, imagePoint);

        watermarkRect.left = initX;
        watermarkRect.top = initY;
        watermarkRect.right = initX + watermarkWidth;
        watermarkRect.bottom = initY + watermarkHeight;

        // Reuses the view's own matrix object, reset to the start position; readMatrixValues then
        // refreshes the cached fields from it.
        imageMatrix = scaleImageView.getImageMatrix();
        imageMatrix.reset();
        imageMatrix.postTranslate(initX, initY);
        readMatrixValues();
        scaleImageView.setImageMatrix(imageMatrix);
    }

    /**
     * The largest uniform scale at which the watermark still fits the photo is the smaller of the
     * width and height ratios: a 1080x1440 photo and a 200x100 watermark give 5.4 and 14.4, so
     * both maxima become 5.4.
     */
    final void computeScaleLimits() {
        // 最大缩放大小
        float maxScaleFactor = (float) photoWidth / watermarkWidth;
        float heightscaleFactor = (float) photoHeight / watermarkHeight;
        maxScaleX = maxScaleY = maxScaleFactor > heightscaleFactor ? heightscaleFactor
                : maxScaleFactor;
    }

    /**
     * Callers that kept the previous array do not see later values, because a new array is
     * allocated on each call.
     */
    final void readMatrixValues() {
        matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);
        scaleX = matrixValues[0];
        scaleY = matrixValues[4];
        transX = matrixValues[2];
        transY = matrixValues[5];
    }

}
