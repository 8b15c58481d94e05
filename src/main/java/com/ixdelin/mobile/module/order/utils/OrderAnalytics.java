/*
 * Reports a paid order to EventTracker: first one order-level event, then for each item one detail
 * event plus one category event for each category in the item's comma-separated category string.
 * Only orders whose pay method is 1 are reported; a null order or any other method sends nothing.
 */
package com.ixdelin.mobile.module.order.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.Order;

public class OrderAnalytics {

    public static void reportPaidOrder(Context context, Order order) {
        if (order != null && order.getPayMethod() == 1) {
            // The discount argument is total minus real price, e.g. total 100 and real price 85
            // give 15; the sixth argument is always an empty string.
            EventTracker.logPayOrder(context,
                    order.getId(),
                    order.getTotal(),
                    order.getExpress(),
                    order.getTotal() - order.getRealPrice(),
                    "",
                    order.getRealPrice(),
                    order.getPayMethod());
            // Each line's amount is price times count, e.g. price 12 and count 3 give 36; the
            // arguments 0 and an empty string are fixed for every item.
            for (int i = 0; i < order.getItems().size(); i++) {
                Item item = order.getItems().get(i);
                String categoryStr = item.getCategories();
                // With no category the item still gets a detail event, with an empty category, but
                // no category event.
                if(TextUtils.isEmpty(categoryStr))
                {
                    EventTracker.logPayOrderDetail(context,
                            order.getId(),
                            item.getProductId(),
                            item.getTitle(),
                            "",
                            item.getPrice(),
                            item.getCount(),
                            item.getPrice() * item.getCount(),
                            0,
                            "",
                            item.getPrice(),
                            order.getPayMethod());
                    continue;
                }
                if(categoryStr.contains(","))
                {
                    // split drops trailing empty pieces, so "a,b," gives [a, b] and yields two
                    // category events, while ",a" gives ["", a].
                    String[] categories = categoryStr.split(",");
                    for(String category : categories){
                        EventTracker.logPayProductCategory(context,
                                order.getId(),
                                item.getProductId(),
                                item.getTitle(),
                                category,
                                item.getPrice(),
                                item.getCount(),
                                item.getPrice() * item.getCount(),
                                0,
                                "",
                                item.getPrice(),
                                order.getPayMethod());
                    }

                    // The detail event carries only the first category, e.g. "a" for "a,b", while
                    // every piece got its own category event above.
                    EventTracker.logPayOrderDetail(context,
                            order.getId(),
                            item.getProductId(),
                            item.getTitle(),
                            categories[0],
                            item.getPrice(),
                            item.getCount(),
                            item.getPrice() * item.getCount(),
                            0,
                            "",
                            item.getPrice(),
                            order.getPayMethod());
                }else
                {
                    // A single category gets one category event and a detail event with that same
                    // category.
                    EventTracker.logPayProductCategory(context,
                            order.getId(),
                            item.getProductId(),
                            item.getTitle(),
                            categoryStr,
                            item.getPrice(),
                            item.getCount(),
                            item.getPrice() * item.getCount(),
                            0,
                            "",
                            item.getPrice(),
                            order.getPayMethod());

                    EventTracker.logPayOrderDetail(context,
                            order.getId(),
                            item.getProductId(),
                            item.getTitle(),
                            categoryStr,
                            item.getPrice(),
                            item.getCount(),
                            item.getPrice() * item.getCount(),
                            0,
                            "",
                            item.getPrice(),
                            order.getPayMethod());
                }
            }
        }
    }
}
