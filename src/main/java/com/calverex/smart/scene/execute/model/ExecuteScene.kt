/*
 * Holds the parameters for running a scene and checks its actions before execution: whether none
 * can still act on a device, and whether the targeted devices are offline. Each action is
 * classified by its actionExecutor against three constant arrays. Devices are looked up locally
 * through DeviceUtil by entityId, including each entry in a batch action's relationGroup. Both
 * checks walk the actions in order and return as soon as one action settles the answer.
 */
package com.calverex.smart.scene.execute.model

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.lib.util.DeviceUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.deviceTypeActionArray
import com.calverex.smart.scene.model.constant.notExecuteArray
import com.calverex.smart.scene.model.constant.scenarioV2BatchControlTypeArray

/**
 * desc   : execute scene parameter
 */
data class ExecuteScene(
    val sceneId: String,
    val actions: List<SceneAction>,
    val newLocalScene: Boolean?
) {
    /**
     * Declared in the body, so gwId and deviceValidation are outside the generated equals,
     * hashCode, toString and copy; copy resets them to null and true.
     */
    var gwId: String? = null
    var deviceValidation: Boolean = true

    /**
     * Delegates with deviceValidation true; a call with only three arguments resolves to the
     * primary constructor, which gives the same defaults.
     */
    constructor(
        sceneId: String,
        actions: List<SceneAction>,
        newLocalScene: Boolean?,
        gwId: String? = null
    ) : this(sceneId, actions, newLocalScene, gwId, true)

    constructor(
        sceneId: String,
        actions: List<SceneAction>,
        newLocalScene: Boolean?,
        gwId: String? = null,
        deviceValidation: Boolean
    ) : this(sceneId, actions, newLocalScene) {
        this.gwId = gwId
        this.deviceValidation = deviceValidation
    }

    /**
     * Returns true when the list is empty or no action still counts as existing, and false at the
     * first action that does. An action counts as existing unless it is in notExecuteArray, or it
     * is a device or batch action that is delete-marked or, with deviceValidation on, has no
     * locally found device. Actions matching none of the arrays count as existing. Example: a
     * device action with no local device followed by a plain action gives false on the second.
     */
    fun allDevicesRemoved(): Boolean {
        if (actions.isEmpty()) {
            return true
        }

        for (action in actions) {
            val notExecute = notExecuteArray.contains(action.actionExecutor)
            L.i(TAG, "notExecute? $notExecute")

            val isDeviceAction = deviceTypeActionArray.contains(action.actionExecutor)
            L.i(TAG, "isDeviceAction? $isDeviceAction")

            val isSceneV2BatchDeviceAction =
                scenarioV2BatchControlTypeArray.contains(action.actionExecutor)
            L.i(TAG, "isSceneV2BatchDeviceAction? $isSceneV2BatchDeviceAction")

            val isDevDelMark = action.isDevDelMark
            L.i(TAG, "isDevDelMark? $isDevDelMark")

            val localDevice = if (isDeviceAction) {
                val entityId = action.entityId
                if (entityId != null) {
                        DeviceUtil.getDevice(entityId).also { device ->
                            L.i(TAG, "local device is null? ${device == null}")
                        }
                } else null
            } else {
                L.i(TAG, "not device action, so local device is null")
                null
            }

            // A missing relationGroup or groups yields an empty list, so with validation on the
            // batch action counts as removed.
            val localBatchDevices = if (isSceneV2BatchDeviceAction) {
                (action.relationGroup?.groups?.mapNotNull {
                        val entityId = it["entityId"] as? String ?: ""
                        DeviceUtil.getDevice(entityId)
                    } ?: emptyList()).also { devices ->
                    L.i(TAG, "local batchDevices is empty? ${devices.isEmpty()}")
                }
            } else {
                L.i(TAG, "not scene v2 batch device action, so local batchDevices is empty")
                emptyList()
            }

            // With validation off, the local lookups above are still made and logged but do not
            // change the result.
            val exist: Boolean = if (deviceValidation) {
                !(notExecute
                        || (isDeviceAction && (isDevDelMark || localDevice == null))
                        || (isSceneV2BatchDeviceAction
                        && (isDevDelMark || localBatchDevices.isEmpty())))
            } else {
                !(notExecute
                        || (isDeviceAction && isDevDelMark)
                        || (isSceneV2BatchDeviceAction && isDevDelMark))
            }
            if (exist) {
                return false
            }
        }

        return true
    }

    /**
     * Returns true only when at least one action is found offline and no action is found online;
     * an empty list gives false.
     */
    fun allDevicesOffline(): Boolean {
        if (actions.isNotEmpty()) {
            // stays false unless at least one action is found offline
            var allOffline = false
            for (action in actions) {
                if (
                    scenarioV2BatchControlTypeArray.contains(action.actionExecutor)
                ) {
                    // True when any found device is online. A null relationGroup or groups skips
                    // the action, while groups with no found device give false and count as
                    // offline.
                    val batchOffline: Boolean = action.relationGroup?.groups?.mapNotNull {
                        val entityId = it["entityId"] as? String ?: ""
                        DeviceUtil.getDevice(entityId)
                    }?.any {
                        it.isOnline
                    }?:continue

                    if (batchOffline) {
                        L.i(TAG, "anyOne dev in relationGroup is online. [action: ${action.actionDisplayNew}]")
                        return false
                    } else {
                        L.i(TAG, "no dev in relationGroup is online. [action: ${action.actionDisplayNew}]")
                        allOffline = true
                    }
                } else if (deviceTypeActionArray.contains(action.actionExecutor)) {
                    // A device action whose device is not found locally reaches the online branch
                    // and returns false.
                    val dev = action.entityId?.run { DeviceUtil.getDevice(this) }
                    if (dev != null && !dev.isOnline) {
                        L.i(
                            TAG,
                            "dev=${dev.name} is offline. [action: ${action.actionDisplayNew}]"
                        );
                        allOffline = true
                        continue
                    }

                    L.i(
                        TAG,
                        "dev=${dev?.name} is online. [action: ${action.actionDisplayNew}]"
                    )
                    return false

                } else {
                    // Other executors with an unknown entity are skipped, leaving allOffline
                    // unchanged.
                    val groupDev = action.entityId?.run { DeviceUtil.getDevice(this) }
                    if (groupDev == null) {
                        continue
                    }

                    if (groupDev.isOnline) {
                        L.i(
                            TAG,
                            "dev1=${groupDev.name} is online. " +
                                    "[actionExecutor: ${action.actionExecutor}, action: ${action.actionDisplayNew}]"
                        );
                        return false
                    }

                    L.i(
                        TAG,
                        "dev1=${groupDev.name} is offline. " +
                                "[actionExecutor: ${action.actionExecutor}, action: ${action.actionDisplayNew}]"
                    );
                    allOffline = true
                }

            }
            return allOffline
        }
        return false
    }

    companion object {
        private const val TAG = "ExecuteScene.execute"
    }
}
