/*
 * Card list reply; respCode and respDesc have no setters and are set only by reflection.
 */
package cn.com.lordavo.plugin.unionpay.entity;

import java.util.ArrayList;
import java.util.List;

public class CardListEntity {
    private String respCode;
    private String respDesc;
    /**
     * Starts as an empty list, which CardListDecoder appends to in place through the getter.
     */
    private List<CardInfoEntity> cardList = new ArrayList<CardInfoEntity>();

    public String getRespCode() { return respCode; }
    public String getRespDesc() { return respDesc; }
    public List<CardInfoEntity> getCardList() { return cardList; }
}
