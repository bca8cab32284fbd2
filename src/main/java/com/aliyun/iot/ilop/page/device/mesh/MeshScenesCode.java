/*
 * Collects shared constants for the mesh scene pages: two log tags, request codes 1 and 2,
 * negative item and view ids from -1001 to -1004, and string key names for scene, task, category
 * and device values.
 */
package com.aliyun.iot.ilop.page.device.mesh;

/**
 * Holds only static final values and has no state or methods; the negative ids are distinct from
 * each other and from the positive request codes.
 */
public class MeshScenesCode {
    /**
     * The two tags differ, so log output filtered on one tag does not include lines written under
     * the other.
     */
    public static final String TAG = "MeshScenes";
    public static final String LOG_TAG = "MeshScenesTag";
    //默认创建场景后点击走马灯item跳转到编辑单个任务
    public static final int MESH_SCENES_CREATE_SCENE_REQUESTCODE = 1;
    //点击预览结果数据进入编辑单个任务
    public static final int MESH_SCENES_ADD_TASK_DEVICE_REQUESTCODE = 2;
    //编辑场景名称的按钮说明
    public static final int MESH_SCENES_TASK_ID_SCENE_NAME_TIEM = -1001;
    //完成
    public static final int MESH_SCENES_TASK_ID_SCENE_TIPS_TIEM = -1002;
    //选择条行任务
    public static final int MESH_SCENES_TIEM = -1003;
    //标题头部控件ID
    public static final int MESH_SCENES_HEADLER_VIEW_ID = -1004;
    //场景数据
    public static final String MESH_SCENES_SCENES_MODEL = "scenesmodel";
    //任务数
    public static final String MESH_SCENES_SCENES_TASK_DEVICE_COUNT_KEY = "chooseDeviceCount";
    //任务设备列表
    public static final String MESH_SCENES_SCENES_TASK_DEVICE_LIST_KEY = "deviceList";
    //当前场景编号
    public static final String MESH_SCENES_SCENES_NUMBER_KEY = "scenenumber";
    //场景ID
    public static final String MESH_SCENES_SCENES_ID_KEY = "sceneid";
    //当前任务type
    public static final String MESH_SCENES_SCENES_TASK_ID_KEY = "taskId";
    //原场景名称
    public static final String MESH_SCENES_SCENES_NAME_KEY = "scenename";
    //当前任务索引
    public static final String MESH_SCENES_SCENES_TASK_POSITION_KEY = "taskposition";
    //场景所属分类
    public static final String MESH_SCENES_SCENES_CATEGORY_KEY = "categoryKey";
    //场景所属分类名
    public static final String MESH_SCENES_SCENES_CATEGORY_NAME_KEY = "CategoryName";
    //场景所属分类图片
    public static final String MESH_SCENES_SCENES_CATEGORY_IMAGE_KEY = "CategoryImage";
    //当前任务设备
    public static final String MESH_SCENES_SCENES_DEVICE_LIST_KEY = "MeshScenesDeviceDataList";
    //场景任务类型
    public static final String MESH_SCENES_SCENES_TASK_OBJ_REL_TYPE_KEY = "objRelType";
    //当前场景的SightId
    public static final String MESH_SCENES_SCENES_SIGHT_ID_KEY = "sightId";

}
