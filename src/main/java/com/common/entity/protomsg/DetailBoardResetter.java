package com.common.entity.protomsg;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Clears a pooled DetailBoard before it is handed out again.
public final class DetailBoardResetter implements Function1<CwPageStateMsg.DetailBoard, Unit> {
    public static final DetailBoardResetter INSTANCE = new DetailBoardResetter();

    private DetailBoardResetter() {
    }

    @Override
    public final Unit invoke(CwPageStateMsg.DetailBoard detailBoard) {
        detailBoard.reset();
        return null;
    }
}
