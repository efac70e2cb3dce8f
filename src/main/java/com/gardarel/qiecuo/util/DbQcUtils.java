/*
 * Stores message lists through the DbCusUtils wrapper, matching each incoming message against an
 * existing row so that it updates that row instead of adding another. Two kinds of message share
 * one table and are told apart by currentType: 1 for the latest message per category and 2 for
 * full messages. A third method marks feed messages as read on a background thread.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.model.Message;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

public class DbQcUtils {

    /**
     * 消息列表; 消息一 每类只保存最新的一条
     * 注意保存时Message的CurrentType为1
     *
     * @param context
     * @param entities
     */
    public static void saveOrUpdateAllMsgOne(final Context context, final List<Message> entities) {
        // When NotNull.isNotNull rejects the list, a statement clearing tab_message is sent
        // through execQuery and nothing is saved.
        if (!NotNull.isNotNull(entities)) {
            DbCusUtils.getInstance(context).execQuery("truncate table tab_message");
            return;
        }
        try {
            for (Message msgOne : entities) {
                String businessId = msgOne.getBusinessId();
                Selector selector;
                if (NotNull.isNotNull(businessId)) {
                    selector = Selector.from(Message.class).where("currentType", "=", 1).and("type1", "=", Integer.valueOf(msgOne.getType1())).and("businessId", "=", msgOne.getBusinessId());
                } else {
                    selector = Selector.from(Message.class).where("currentType", "=", 1).and("type1", "=", Integer.valueOf(msgOne.getType1()));
                }
                Message msg = DbCusUtils.getInstance(context).findFirst(selector);
                msgOne.setCurrentType(1);
                // Copying the found id makes saveOrUpdate overwrite that row. For example, two
                // messages in one list with type1 3 and no businessId end up as one row holding
                // the second.
                if (NotNull.isNotNull(msg)) {
                    msgOne.setId(msg.getId());
                }
                DbCusUtils.getInstance(context).saveOrUpdate(msgOne);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("数据操作失败saveOrUpdateAll(List<?> entities)");
        }

    }

    /**
     * 消息列表; 消息二 完整的消息
     * 注意保存时Message的CurrentType为2
     */
    public static void saveOrUpdateAllMsgTwo(final Context context, List<Message> listOld, final List<Message> entities) {
        List<Message> listMsg = new ArrayList<>();
        NotNull.isNotNull(listOld);
        try {
            for (Message msgTwo : entities) {
                // Rows match on currentType 2, type2 and mid, so a message seen before is updated
                // instead of duplicated.
                Message msg = DbCusUtils.getInstance(context).findFirst(Selector.from(Message.class).where("currentType", "=", 2).and("type2", "=", Integer.valueOf(msgTwo.getType2())).and("mid", "=", msgTwo.getMid()));
                msgTwo.setCurrentType(2);
                if (NotNull.isNotNull(msg)) {
                    msgTwo.setId(msg.getId());
                    listMsg.add(msg);
                }
                DbCusUtils.getInstance(context).saveOrUpdate(msgTwo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("数据操作失败saveOrUpdateAll(List<?> entities)");
        }
    }

    public static void saveDynamicMsgRead(final Context context) {
        // Runs off the calling thread and returns before the update finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Every feed row with status '1' becomes '2', whatever its other columns hold.
                    String update = "update tab_msg_feed set status='2' where status='1'";

                    DbCusUtils.getInstance(context).execNonQuery(update);

                    LogUtils.s("-----------------------------动态消息设置为已读成功");

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("数据操作失败saveDynamicMsgRead(List<?> entities)");
                }
            }
        }).start();

    }
}
