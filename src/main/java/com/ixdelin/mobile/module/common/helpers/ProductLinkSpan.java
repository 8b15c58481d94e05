/*
 * A clickable span that takes a product id out of a link and opens it through ProductRouter as a
 * mall product or a regular product. highlightProductLinks goes through a TextView's URLSpans and
 * finds the first one that starts with the share domain and whose module is turned on by
 * resources. It lays a ProductLinkSpan over that link's range and sets the text back on the view.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.ResIds;

public class ProductLinkSpan extends ClickableSpan {

    private Context context;
    private String productId;
    private boolean isMall;

    public ProductLinkSpan(Context context, String url) {
        this.context = context;
        // Example: "…/mall/product/42?x=1" is cut to "product/42?x=1", then to "42"; without "?",
        // "product/42" gives "42". The caller here passes only URLs containing "product", since
        // indexOf returning -1 would make substring throw.
        productId = url.substring(url.indexOf("product"));
        if (productId.indexOf("?") != -1) {
            productId = productId.substring(productId.indexOf("/") + 1, productId.indexOf("?"));
        } else {
            productId = productId.substring(productId.indexOf("/") + 1);
        }
        // isMall decides which ProductRouter method onClick calls.
        if (url.indexOf("mall/product") != -1) {
            isMall = true;
        }
    }

    public static void highlightProductLinks(Context context, TextView textView) {
        CharSequence csq = textView.getText();

        // Text that is not Spannable carries no URLSpans and is left unchanged.
        if (csq instanceof Spannable) {
            int end = csq.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
            if (spans.length == 0) return;

            // The builder copies the text with its spans, so the original URLSpan stays and the
            // new span is added over the same range.
            SpannableStringBuilder ssb = new SpannableStringBuilder(csq);
            for (int i = 0; i < spans.length; i++) {
                URLSpan urlSpan = spans[i];
                String url = urlSpan.getURL();
                // The URL must start with the share domain, meaning it matches at index 0.
                if (url.indexOf(ShareHelper.getShareDomain(context)) == 0) {
                    // A resource value below 1001 for the business or product module enables
                    // linking; a "mall/product" link needs the business module.
                    if ((url.indexOf("mall/product") != -1 && context.getResources().getInteger(ResIds.IntegerRes.business) < 1001) ||
                            (url.indexOf("mall/product") == -1 && url.indexOf("product") != -1 && context.getResources().getInteger(ResIds.IntegerRes.product) < 1001)) {
                        ProductLinkSpan productSpan = new ProductLinkSpan(context, url);
                        ssb.setSpan(productSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Only the first matching link is turned into a product span on each call.
                        break;
                    }
                }
            }
            // Runs even when no link matched, and sets the text to the copy.
            textView.setText(ssb);
        }
    }

    @Override
    public void onClick(View widget) {
        // A click on a link with an empty id does nothing.
        if (TextUtils.isEmpty(productId)) return;
        if (isMall) ProductRouter.openMallProduct(context, productId);
        else ProductRouter.openProduct(context, productId);
    }

}
