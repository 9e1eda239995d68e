package com.bradaro.mr.sdk.interaction;

/**
 * ControllerInteractionCallback listens controller event/state(pose/raw data) states controller interaction
 */
public interface ControllerInteractionCallback extends ControllerInteractionEventCallback, ControllerPoseCallback, ControllerRawDataCallback {

}
