package cn.brilevo.linkpharm.component.common.model;

/**
 * 活动商品（新人专享等活动页的商品条目）
 */
public class PromotionModel extends ProductModel {
}
