/*
 * Gives subclasses Rx streams for the current home id and for its rooms. The remote stream has
 * requestRooms fetch page after page into one IoTListContainer and flattens the pages into a
 * single list. saveRooms then replaces the local copy that queryHomeRoomsFromLocal reads. Nothing
 * runs until a stream is subscribed, and no scheduler is set here, so the network and LitePal work
 * runs on whatever thread the caller chooses.
 */
package com.prilatia.smart.service.android.ui;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.prilatia.smart.service.android.dao.RoomInfoDo;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.IoTListContainer;
import com.prilatia.smart.service.android.iot.dto.IoTListRes;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.iot.exception.IoTDataException;
import com.prilatia.smart.service.framework.service.Logger;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Base of the home screens' view models: the current home id, and the rooms of a home read from
 * the cloud (all pages) and cached in LitePal as RoomInfoDo rows.
 */
public class BaseViewModel extends ViewModel {

    /**
     * Emits the current home id, or fails with IoTDataException while no home is chosen.
     */
    public final Observable<String> fetchHomeId() {
        // defer reads the home id at each subscription rather than when the stream is built, so a
        // resubscribe sees a changed home.
        return Observable.defer(() -> {
            String homeId = IoTApiManager.getInstance().getCurrentHomeId();
            if (TextUtils.isEmpty(homeId)) {
                return Observable.error(new IoTDataException("当前家庭不存在"));
            }
            return Observable.just(homeId);
        });
    }

    /**
     * The rooms of the home cached locally, in the order they were stored; empty when none.
     */
    public final Observable<List<RoomInfo>> queryHomeRoomsFromLocal(final String homeId) {
        return Observable.defer(() -> {
            // homeId is bound to the ? placeholder. The null checks on the result and on each row
            // stop one bad row from failing the stream.
            List<RoomInfoDo> rows = LitePal.where(RoomInfoDo.COLUMN_HOME_ID + " = ?", homeId).find(RoomInfoDo.class);
            List<RoomInfo> list = new ArrayList<>();
            if (rows != null) {
                for (RoomInfoDo row : rows) {
                    if (row != null) {
                        list.add(row.toRoomInfo());
                    }
                }
            }
            return Observable.just(list);
        });
    }

    /**
     * Reads every page of the home's rooms from the cloud and replaces the home's cached rooms
     * with them.
     */
    public final Observable<List<RoomInfo>> queryHomeRoomsFromRemoteAndCache(final String homeId) {
        // Each call starts from a new container, so pages from earlier reads never mix in.
        return requestRooms(new IoTListContainer<RoomInfo>(), homeId)
                .map(IoTListContainer.<RoomInfo>fetchTotalList())
                .map(new Func1<List<RoomInfo>, List<RoomInfo>>() {
                    @Override
                    public List<RoomInfo> call(List<RoomInfo> roomInfoList) {
                        // Saving happens inside map, so the cache is written before subscribers
                        // get the list. Save errors are caught in saveRooms and do not fail the
                        // stream.
                        saveRooms(homeId, roomInfoList);
                        return roomInfoList;
                    }
                });
    }

    /**
     * One container is shared by every recursive call and collects each page, so a caller must
     * pass a fresh one for each full read.
     */
    public final Observable<IoTListContainer<RoomInfo>> requestRooms(final IoTListContainer<RoomInfo> container, final String homeId) {
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        // The page to ask for is taken from the container at subscription time,
                        // after the previous page has been merged.
                        IoTApiManager.getInstance().queryRoomByHome(container.getNextPageNo(), IoTApiManager.DEFAULT_PAGE_SIZE,
                                homeId, new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                })
                .flatMap(IoTResponseUtils.convertIoTList(RoomInfo.class))
                .flatMap(new Func1<IoTListRes<RoomInfo>, Observable<IoTListContainer<RoomInfo>>>() {
                    @Override
                    public Observable<IoTListContainer<RoomInfo>> call(IoTListRes<RoomInfo> listRes) {
                        // Merging comes before the haseMore check so that the last page is kept
                        // too.
                        container.mergeIoTListRes(listRes);
                        if (listRes.haseMore()) {
                            // Example: an answer with pageNo 1, pageSize 20 and total 45 has more,
                            // so the next page's stream takes this one's place. The third page
                            // stops the recursion, and the filled container is emitted once.
                            return requestRooms(container, homeId);
                        }
                        return Observable.just(container);
                    }
                });
    }

    public final void saveRooms(String homeId, List<RoomInfo> roomInfoList) {
        try {
            // The delete runs before the null check, so a null list leaves the home with no cached
            // rooms.
            LitePal.deleteAll(RoomInfoDo.class, RoomInfoDo.COLUMN_HOME_ID + " = ?", homeId);
            if (roomInfoList == null) {
                return;
            }
            for (RoomInfo roomInfo : roomInfoList) {
                if (roomInfo != null) {
                    RoomInfoDo.build(homeId, roomInfo).save();
                }
            }
        } catch (Throwable throwable) {
            // Errors are logged, not rethrown, so callers never see a save failure.
            Logger.logAndToastInDevEnv(throwable);
        }
    }
}
