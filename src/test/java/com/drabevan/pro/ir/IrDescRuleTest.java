package com.drabevan.pro.ir;

import com.drabevan.pro.model.Converter;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

/** The air-con description: the four 1322 bytes (0, fan, temp, mode) come back in 1326 and read as [mode, temp, fan, 0]. */
public class IrDescRuleTest {

    @Test
    public void descFromTheWireReadsModeTempFan() {
        // IRAirFragment sends addInfoIR(.., "", 0, fan, temp, mode); IRMessage reads the echo lowest byte first
        int desc = Converter.parse4BytetoInt((byte) 0, (byte) 3, (byte) 26, (byte) 5);
        assertArrayEquals(new int[]{5, 26, 3, 0}, Converter.inttoDesc(desc));
    }

    @Test
    public void commandWithoutDescriptionReadsAllOnes() {
        // a freshly learned air command is stored with CMD_DESC -1
        assertArrayEquals(new int[]{255, 255, 255, 255}, Converter.inttoDesc(-1));
    }
}
