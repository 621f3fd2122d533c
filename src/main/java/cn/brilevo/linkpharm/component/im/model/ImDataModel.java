package cn.brilevo.linkpharm.component.im.model;

import app.jump.model.JumpInfo;

/**
 * 推送消息携带的跳转数据（由推送的 JSON / extra map 填充，交给 JumpHelper 或经 StartActivity 的 "IM_EXTRA" 传给首页）
 */
public class ImDataModel extends JumpInfo {
}
