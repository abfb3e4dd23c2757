/*
 * Checks CRC641 against the CRC-64/ECMA-182 check value for the ASCII string "123456789", and that
 * reset() brings the value back to 0.
 */
package com.quavania.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CRC641Test {
    @Test
    public void givesTheCrc64Ecma182CheckValue() {
        CRC641 crc = new CRC641();
        crc.update("123456789".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0x6C40DF5F0B497347L, crc.getValue());
        crc.reset();
        assertEquals(0L, crc.getValue());
    }
}
