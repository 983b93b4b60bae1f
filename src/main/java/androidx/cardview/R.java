package androidx.cardview;

public final class R {

  private R() {}
  public static final class attr {

    public static final int cardBackgroundColor = 0x7f04008a;
    public static final int cardCornerRadius = 0x7f04008b;
    public static final int cardElevation = 0x7f04008c;
    public static final int cardMaxElevation = 0x7f04008e;
    public static final int cardPreventCornerOverlap = 0x7f04008f;
    public static final int cardUseCompatPadding = 0x7f040090;
    public static final int cardViewStyle = 0x7f040091;
    public static final int contentPadding = 0x7f040118;
    public static final int contentPaddingBottom = 0x7f040119;
    public static final int contentPaddingLeft = 0x7f04011b;
    public static final int contentPaddingRight = 0x7f04011c;
    public static final int contentPaddingTop = 0x7f04011e;

    private attr() {}
  }

  public static final class color {

    public static final int cardview_dark_background = 0x7f06002e;
    public static final int cardview_light_background = 0x7f06002f;
    public static final int cardview_shadow_end_color = 0x7f060030;
    public static final int cardview_shadow_start_color = 0x7f060031;

    private color() {}
  }

  public static final class dimen {

    public static final int cardview_compat_inset_shadow = 0x7f0702ec;
    public static final int cardview_default_elevation = 0x7f0702ed;
    public static final int cardview_default_radius = 0x7f0702ee;

    private dimen() {}
  }

  public static final class style {

    public static final int Base_CardView = 0x7f14000d;
    public static final int CardView = 0x7f140111;
    public static final int CardView_Dark = 0x7f140112;
    public static final int CardView_Light = 0x7f140113;

    private style() {}
  }

  public static final class styleable {

    /**  Attributes that can be used with a CardView.
    <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #CardView_android_minWidth android:minWidth}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_android_minHeight android:minHeight}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_cardElevation cardElevation}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_contentPadding contentPadding}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td><td></td></tr>
    <tr><td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td><td></td></tr>
    </table>
    @see #CardView_android_minWidth
    @see #CardView_android_minHeight
    @see #CardView_cardBackgroundColor
    @see #CardView_cardCornerRadius
    @see #CardView_cardElevation
    @see #CardView_cardMaxElevation
    @see #CardView_cardPreventCornerOverlap
    @see #CardView_cardUseCompatPadding
    @see #CardView_contentPadding
    @see #CardView_contentPaddingBottom
    @see #CardView_contentPaddingLeft
    @see #CardView_contentPaddingRight
    @see #CardView_contentPaddingTop
    */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f04008a, 0x7f04008b,
      0x7f04008c, 0x7f04008e, 0x7f04008f, 0x7f040090,
      0x7f040118, 0x7f040119, 0x7f04011b, 0x7f04011c,
      0x7f04011e
    };
    /**
      <p>This symbol is the offset where the {@link android.R.attr#minWidth}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>android:minWidth</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_android_minWidth = 0;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#minHeight}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>android:minHeight</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_android_minHeight = 1;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>cardBackgroundColor</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_cardBackgroundColor = 2;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>cardCornerRadius</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_cardCornerRadius = 3;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>cardElevation</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_cardElevation = 4;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>cardMaxElevation</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_cardMaxElevation = 5;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>cardPreventCornerOverlap</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_cardPreventCornerOverlap = 6;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>cardUseCompatPadding</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_cardUseCompatPadding = 7;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>contentPadding</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_contentPadding = 8;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>contentPaddingBottom</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_contentPaddingBottom = 9;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>contentPaddingLeft</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_contentPaddingLeft = 10;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>contentPaddingRight</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_contentPaddingRight = 11;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
      attribute's value can be found in the {@link #CardView} array.


      <p>Encountered as <code>contentPaddingTop</code> in the <code>&lt;CardView&gt;</code> tag.
      */
    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
