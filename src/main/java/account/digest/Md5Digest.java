/*
 * Holds a four-word 32-bit chaining state and folds 16-word message blocks into it with MD5-style
 * compression. processBlock byte-swaps each input word, runs four rounds of 16 steps through
 * roundF, roundG, roundH and roundI, and then adds the working registers back into state. The
 * initial words and the 64 step constants are not literals: decodeConstants turns digit-encoded
 * strings into longs during class initialization. reset() copies the initial words into state, and
 * the constructor calls it, so a new instance is ready for processBlock. processBlock transforms
 * whole blocks only and leaves byteCount and buffer unchanged.
 */
package account.digest;

import java.util.Arrays;

import account.sdk.util.AccountSdkUtils;

/**
 * MD5 state; processBlock() applies the four rounds to one 16-word block.
 */
public class Md5Digest {

    @SuppressWarnings("unused")
    public byte[] buffer;
    @SuppressWarnings("unused")
    public int bufferOffset;

    /**
     * Set to zero by reset(); processBlock leaves it unchanged.
     */
    public long byteCount;
    /**
     * Chaining words A to D. Every processBlock call adds into them, so the result depends on the
     * order in which blocks are processed and on calling reset() between messages.
     */
    public int[] state = new int[4];

    public Md5Digest() {
        // INIT_STATE is a static field, so it is already decoded when this runs, even though it is
        // declared further down the class.
        reset();
    }

    public void reset() {
        for (int i = 0; i < state.length; i++) {
            // The cast keeps the low 32 bits of the decoded long, so a value above
            // Integer.MAX_VALUE becomes a negative int with the same bit pattern.
            state[i] = (int) INIT_STATE[i];
        }

        buffer = null;
        bufferOffset = 0;
        byteCount = 0L;
    }

    /**
     * Expects at least 16 ints in message and reads only indexes 0 to 15; a shorter array throws
     * ArrayIndexOutOfBoundsException. The caller's array is only read, because the swapped words
     * go into a local copy.
     */
    public void processBlock(int[] message) {
        // Working registers. The steps below update only these, and state changes only in the
        // final additions.
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        int[] messageLocal = new int[16];

        for (int i = 0; i < 16; i++) {
            // Example: 0x11223344 becomes 0x44332211. The shifted and masked pieces supply bytes
            // 44, 33, 22 and 11 from the high end down.
            int input = message[i];
            // Reverse the byte order of each word
            messageLocal[i] = input << 24 | (input >>> 24 | input >>> 8 & 0xff00 | input << 8 & 0xff0000);
        }

        int m0 = messageLocal[0];
        int m1 = messageLocal[1];
        int m2 = messageLocal[2];
        int m3 = messageLocal[3];
        int m4 = messageLocal[4];
        int m5 = messageLocal[5];
        int m6 = messageLocal[6];
        int m7 = messageLocal[7];
        int m8 = messageLocal[8];
        int m9 = messageLocal[9];
        int m10 = messageLocal[10];
        int m11 = messageLocal[11];
        int m12 = messageLocal[12];
        int m13 = messageLocal[13];
        int m14 = messageLocal[14];
        int m15 = messageLocal[15];

        // Round 1 uses the message words in order 0 to 15 with shifts 7, 12, 17 and 22. Each step
        // writes back the register it consumed, so the roles of a, d, c and b rotate with every
        // call, and reordering lines changes the output.
        a = roundF(a, b, c, d, m0, 7, (int) this.ROUND_CONSTANTS[0]);
        d = roundF(d, a, b, c, m1, 12, (int) this.ROUND_CONSTANTS[1]);
        c = roundF(c, d, a, b, m2, 17, (int) this.ROUND_CONSTANTS[2]);
        b = roundF(b, c, d, a, m3, 22, (int) this.ROUND_CONSTANTS[3]);
        a = roundF(a, b, c, d, m4, 7, (int) this.ROUND_CONSTANTS[4]);
        d = roundF(d, a, b, c, m5, 12, (int) this.ROUND_CONSTANTS[5]);
        c = roundF(c, d, a, b, m6, 17, (int) this.ROUND_CONSTANTS[6]);
        b = roundF(b, c, d, a, m7, 22, (int) this.ROUND_CONSTANTS[7]);
        a = roundF(a, b, c, d, m8, 7, (int) this.ROUND_CONSTANTS[8]);
        d = roundF(d, a, b, c, m9, 12, (int) this.ROUND_CONSTANTS[9]);
        c = roundF(c, d, a, b, m10, 17, (int) this.ROUND_CONSTANTS[10]);
        b = roundF(b, c, d, a, m11, 22, (int) this.ROUND_CONSTANTS[11]);
        a = roundF(a, b, c, d, m12, 7, (int) this.ROUND_CONSTANTS[12]);
        d = roundF(d, a, b, c, m13, 12, (int) this.ROUND_CONSTANTS[13]);
        c = roundF(c, d, a, b, m14, 17, (int) this.ROUND_CONSTANTS[14]);
        b = roundF(b, c, d, a, m15, 22, (int) this.ROUND_CONSTANTS[15]);

        // Round 2 takes words starting at 1 and stepping by 5 mod 16 (1, 6, 11, 0, 5, ...), with
        // shifts 5, 9, 14 and 20.
        a = roundG(a, b, c, d, m1, 5, (int) this.ROUND_CONSTANTS[16]);
        d = roundG(d, a, b, c, m6, 9, (int) this.ROUND_CONSTANTS[17]);
        c = roundG(c, d, a, b, m11, 14, (int) this.ROUND_CONSTANTS[18]);
        b = roundG(b, c, d, a, m0, 20, (int) this.ROUND_CONSTANTS[19]);
        a = roundG(a, b, c, d, m5, 5, (int) this.ROUND_CONSTANTS[20]);
        d = roundG(d, a, b, c, m10, 9, (int) this.ROUND_CONSTANTS[21]);
        c = roundG(c, d, a, b, m15, 14, (int) this.ROUND_CONSTANTS[22]);
        b = roundG(b, c, d, a, m4, 20, (int) this.ROUND_CONSTANTS[23]);
        a = roundG(a, b, c, d, m9, 5, (int) this.ROUND_CONSTANTS[24]);
        d = roundG(d, a, b, c, m14, 9, (int) this.ROUND_CONSTANTS[25]);
        c = roundG(c, d, a, b, m3, 14, (int) this.ROUND_CONSTANTS[26]);
        b = roundG(b, c, d, a, m8, 20, (int) this.ROUND_CONSTANTS[27]);
        a = roundG(a, b, c, d, m13, 5, (int) this.ROUND_CONSTANTS[28]);
        d = roundG(d, a, b, c, m2, 9, (int) this.ROUND_CONSTANTS[29]);
        c = roundG(c, d, a, b, m7, 14, (int) this.ROUND_CONSTANTS[30]);
        b = roundG(b, c, d, a, m12, 20, (int) this.ROUND_CONSTANTS[31]);

        // Round 3 starts at word 5 and steps by 3 mod 16 (5, 8, 11, 14, 1, ...), with shifts 4,
        // 11, 16 and 23.
        a = roundH(a, b, c, d, m5, 4, (int) this.ROUND_CONSTANTS[32]);
        d = roundH(d, a, b, c, m8, 11, (int) this.ROUND_CONSTANTS[33]);
        c = roundH(c, d, a, b, m11, 16, (int) this.ROUND_CONSTANTS[34]);
        b = roundH(b, c, d, a, m14, 23, (int) this.ROUND_CONSTANTS[35]);
        a = roundH(a, b, c, d, m1, 4, (int) this.ROUND_CONSTANTS[36]);
        d = roundH(d, a, b, c, m4, 11, (int) this.ROUND_CONSTANTS[37]);
        c = roundH(c, d, a, b, m7, 16, (int) this.ROUND_CONSTANTS[38]);
        b = roundH(b, c, d, a, m10, 23, (int) this.ROUND_CONSTANTS[39]);
        a = roundH(a, b, c, d, m13, 4, (int) this.ROUND_CONSTANTS[40]);
        d = roundH(d, a, b, c, m0, 11, (int) this.ROUND_CONSTANTS[41]);
        c = roundH(c, d, a, b, m3, 16, (int) this.ROUND_CONSTANTS[42]);
        b = roundH(b, c, d, a, m6, 23, (int) this.ROUND_CONSTANTS[43]);
        a = roundH(a, b, c, d, m9, 4, (int) this.ROUND_CONSTANTS[44]);
        d = roundH(d, a, b, c, m12, 11, (int) this.ROUND_CONSTANTS[45]);
        c = roundH(c, d, a, b, m15, 16, (int) this.ROUND_CONSTANTS[46]);
        b = roundH(b, c, d, a, m2, 23, (int) this.ROUND_CONSTANTS[47]);

        // Round 4 starts at word 0 and steps by 7 mod 16 (0, 7, 14, 5, ...), with shifts 6, 10, 15
        // and 21. This reaches index 63, so ROUND_CONSTANTS needs all 64 entries.
        a = roundI(a, b, c, d, m0, 6, (int) this.ROUND_CONSTANTS[48]);
        d = roundI(d, a, b, c, m7, 10, (int) this.ROUND_CONSTANTS[49]);
        c = roundI(c, d, a, b, m14, 15, (int) this.ROUND_CONSTANTS[50]);
        b = roundI(b, c, d, a, m5, 21, (int) this.ROUND_CONSTANTS[51]);
        a = roundI(a, b, c, d, m12, 6, (int) this.ROUND_CONSTANTS[52]);
        d = roundI(d, a, b, c, m3, 10, (int) this.ROUND_CONSTANTS[53]);
        c = roundI(c, d, a, b, m10, 15, (int) this.ROUND_CONSTANTS[54]);
        b = roundI(b, c, d, a, m1, 21, (int) this.ROUND_CONSTANTS[55]);
        a = roundI(a, b, c, d, m8, 6, (int) this.ROUND_CONSTANTS[56]);
        d = roundI(d, a, b, c, m15, 10, (int) this.ROUND_CONSTANTS[57]);
        c = roundI(c, d, a, b, m6, 15, (int) this.ROUND_CONSTANTS[58]);
        b = roundI(b, c, d, a, m13, 21, (int) this.ROUND_CONSTANTS[59]);
        a = roundI(a, b, c, d, m4, 6, (int) this.ROUND_CONSTANTS[60]);
        d = roundI(d, a, b, c, m11, 10, (int) this.ROUND_CONSTANTS[61]);
        c = roundI(c, d, a, b, m2, 15, (int) this.ROUND_CONSTANTS[62]);
        b = roundI(b, c, d, a, m9, 21, (int) this.ROUND_CONSTANTS[63]);

        // Zeroes the byte-swapped copy once the rounds are done; the m0 to m15 locals are not
        // affected.
        Arrays.fill(messageLocal, 0);

        // Feed-forward: adding the round output to the previous state, with int wrap-around mod
        // 2^32, chains this block to every earlier one.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    // Round 1 step: (b & c) | (~b & d)
    public final int roundF(int state, int stateB, int stateC, int stateD, int slot,
            int shift, int constant) {
        // Sums the register, the mixing function of the other three, the message word and the
        // constant, with int overflow wrapping mod 2^32. The sum is rotated, b is added, and the
        // caller stores the result back into the register passed first. Here b chooses bitwise
        // between c (where b is 1) and d (where b is 0).
        state = state + (stateB & stateC | ~stateB & stateD) + slot + constant;
        return AccountSdkUtils.rotateLeft(state, shift) + stateB;
    }

    // Round 2 step: (b & d) | (c & ~d)
    public final int roundG(int state, int stateB, int stateC, int stateD, int slot,
            int shift, int constant) {
        // Same step shape as roundF. The mixing function takes bits of b where d is 1 and bits of
        // c where d is 0.
        state = state + (stateB & stateD | stateC & ~stateD) + slot + constant;
        return AccountSdkUtils.rotateLeft(state, shift) + stateB;
    }

    // Round 3 step: b ^ c ^ d
    public final int roundH(int state, int stateB, int stateC, int stateD, int slot,
            int shift, int constant) {
        // Uses the bitwise parity of b, c and d; the rotate and the addition of b follow the same
        // pattern.
        state = state + (stateB ^ stateC ^ stateD) + slot + constant;
        return AccountSdkUtils.rotateLeft(state, shift) + stateB;
    }

    // Round 4 step: c ^ (b | ~d)
    public final int roundI(int state, int stateB, int stateC, int stateD, int slot,
            int shift, int constant) {
        // ~d is taken before the OR with b, and the result is XORed into c; the rest of the step
        // matches roundF.
        state = state + (stateC ^ (stateB | ~stateD)) + slot + constant;
        return AccountSdkUtils.rotateLeft(state, shift) + stateB;
    }

    // Initial state words, loaded by reset()
    public static final long[] INIT_STATE = decodeConstants(new String[]{
            "$*&%(+'$,&", "'#%&%&&'$*", "%()%&+&$#%", "%*$*&&+*+"
    });
    /**
     * Per-step additive constants used by processBlock().
     */
    public static final long[] ROUND_CONSTANTS = decodeConstants(new String[]{
            "&)$'#,#&)#", "&,#('#%*$#", ")#)$#(+$,", "&%(#''$,))",
            "'$$+('+&,,", "$%###+#'%)", "%+%$*&(,((", "'%',%)$&$&",
            "$**##&('$)", "%&&)((%+*,", "'%,',%(%&&", "%&#'()&$&'",
            "$+#')#&)+%", "'%(')%)$,(", "%*,%,)(##)", "$%&)(&(&%,",
            "'$%,$*#*+)", "&%%(')())'", ")'&*$**$&", "&,%$#),,,'",
            "&(,&'#+)#(", "&+#$)#+&", "&)&''++,)$", "&++,'%,''+",
            "()+'')'&+", "&%*($)&)#)", "'$#*)#&&&(", "$$)&(&$(#$",
            "%+(#%+(+%,", "'%'&()&($%", "$*&(&%+'*&", "%&)+&(,()%",
            "'%,'(++*&+", "%%*%&,%+&&", "$+&,#&#()%", "'%(,)(**'#",
            "%*)&,*(%&)", "$%*%+,&&(&", "'$&,'),))'", "&%##%&))()",
            ")+$%*,$*'", "&,&)'&##*'", "&(*%''(&$*", "*)#%,$+,",
            "&)(')#%+#,", "&+*&$($')$", "(&#*'%(%#", "&%,,)%+)'(",
            "'#,)&&)'(%", "$$%)+,$'$(", "%+*+)$%&,$", "'%&*(&&%'$",
            "$*##'+((*$", "%&,,,+#),#", "'%,&,$(**&", "%%'##''',*",
            "$+*&&$&&(,", "'%)'&((((%", "%*&'*)+,$)", "$&#,$($)',",
            "'$','''%%)", "&$*'*(),$*", "*$+*+*%(,", "&,($'+$*'("
    });

    // Each char minus '#' is one decimal digit of the value
    public static long[] decodeConstants(String[] strings) {
        // Returns one long per input string, in the same order. An empty array gives an empty
        // result, and a null element throws NullPointerException.
        long[] result = new long[strings.length];
        for (int i = 0, len = result.length; i < len; i++) {
            // An empty string decodes to 0.
            long unit = 0L;
            String round = strings[i];
            int unitLen = round.length();
            // Horner form: for chars c0..cn-1 the value is the sum of (ci - 35) * 10^(n-1-i). A
            // char whose offset falls outside 0 to 9 carries into neighbouring digits instead of
            // failing, and more than 18 digits can overflow the long.
            for (int j = 0; j < unitLen; j++) {
                unit *= 10L;
                int small = round.charAt(j);
                unit += small - 35;
            }
            result[i] = unit;
        }
        return result;
    }
}
