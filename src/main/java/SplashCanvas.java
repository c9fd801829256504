/*
 * Shows a full-screen splash image for about two seconds of visible time, then hands control to
 * the game. The constructor reads an encrypted resource, builds a 16-byte key from decoded strings
 * and passes both to decryptPayload, which uses its own SHA-1 and RC4 routines; any failure ends
 * the application. startThread runs a frame loop on a new thread that repaints every 50 ms and
 * steps keyTable, and when the time is used up startGame asks the Midlet to build and show the
 * game canvas. SHA-1 and RC4 state live in instance fields, so only one hash or stream runs at a
 * time and resetSha1 must come before each hash.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas
  implements Runnable { 
  /**
   * Target length of one frame in milliseconds; the loop sleeps away whatever part of it the
   * repaint did not use.
   */
  private int               frameDelay;

  /**
   * totalTime is the splash length in milliseconds; elapsed is the time counted so far by run, and
   * the loop ends once it passes totalTime.
   */
  private long              totalTime, elapsed;

  private Image             splashImage;

  /**
   * Static so that currentForeignDisplayable can reach the Display without an instance; only the
   * one-argument constructor sets it.
   */
  public static MIDlet midlet;

  /**
   * Twenty entries, set in the static block and rewritten one per frame by advanceKeyTable while
   * keyIndex is below 20.
   */
  public static int       keyTable[] = new int[20];

  private int               keyIndex           = 0;
  
  public SplashCanvas() {
      
  }
  /**
   * Field initializers run before this body, so rc4State and headerMarker are ready when
   * loadSplashImage decrypts; midlet must be set first because both a load failure and setCurrent
   * use it.
   */
  public SplashCanvas( MIDlet parent ) {
    this.frameDelay = 50;
    this.totalTime = 2000;
    this.elapsed = 0L;
    midlet = parent;
    loadSplashImage();
    setFullScreenMode( true );
    Display.getDisplay(midlet).setCurrent(this);
  }

  /**
   * Returns whatever the Display currently shows, but null when nothing is shown or the splash
   * itself is current.
   */
  public static Displayable currentForeignDisplayable() {
	    return Display.getDisplay(midlet).getCurrent() == null ? null : Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas ? null : Display.getDisplay(midlet).getCurrent();
	  }
  
  public final void startThread() {
    new Thread( this ).start();
  }

  /**
   * Time counts only while the canvas is shown; with the canvas hidden the loop keeps spinning
   * without advancing elapsed. For example, a 10 ms frame sleeps 40 ms and adds 40, while a frame
   * of 50 ms or more adds 50.
   */
  public final void run() {
    long t = 0L;
    while( elapsed <= totalTime ) {
    	if (isShown())
    	{
	      t = System.currentTimeMillis();
	      advanceKeyTable();
	      repaint();
	      serviceRepaints();
	      int value = (int)( System.currentTimeMillis() - t );
	      if( value < frameDelay ) {
	        try {
	          Thread.sleep( frameDelay - value );
	        } catch( Exception e ) {
	        }
	        elapsed += frameDelay - value;
	        continue;
	      }
	      elapsed += frameDelay;
    	}
    }
   finishLoop();
    try {
      // Any exception from starting the game, including a failed cast to Midlet, is swallowed and
      // the thread ends.
      startGame();
    } catch( Exception e  ) {
    }
  }

  private final void finishLoop() {
  }

 private final void loadSplashImage() {
    try {

      // If decryptResource returns null, imageData.length throws, which lands in the same catch
      // and destroys the MIDlet.
      byte imageData[] = decryptResource( unscramble("").getClass().getResourceAsStream(
        unscramble(strings[0])) );
      splashImage = Image.createImage( imageData, 0, imageData.length );
    } catch( Exception e ) {
      e.printStackTrace();
      midlet.notifyDestroyed();
    }
  }

  /**
   * Reads the whole stream in 1024-byte chunks until read returns zero or less, then builds the
   * key from eight bytes of strings[2] followed by eight bytes of strings[1]; any exception,
   * including a decoded string shorter than eight bytes, yields null.
   */
  public final byte[] decryptResource( InputStream stream ) {
    byte chunk[] = new byte[1024];
    int i = -1;
    
    try {
      ByteArrayOutputStream collected;
      for( collected = new ByteArrayOutputStream(); ( i = stream.read( chunk ) )
        > 0; collected.write( chunk, 0, i ) )
        ;
      byte myKey[] = new byte[16];
      System.arraycopy( unscramble(strings[2]).getBytes(), 0, myKey, 0, 8 );
      System.arraycopy( unscramble(strings[1]).getBytes(), 0, myKey, 8, 8 );
      

  
      return decryptPayload( myKey, collected.toByteArray() );
    } catch( Exception e ) {
    }
    return null;
  }
  
  
  private static String[] strings;

  static {
    keyTable[0] = -31213944;
    keyTable[1] = 2130016801;
    keyTable[2] = 568392871;
    keyTable[3] = 876248055;
    keyTable[4] = 1240484025;
    keyTable[5] = 1263291679;
    keyTable[6] = 1212894285;
    keyTable[7] = 1989507194;
    keyTable[8] = -1175297621;
    keyTable[9] = 1942355520;
    keyTable[10] = 2010667145;
    keyTable[11] = -228480078;
    keyTable[12] = 351495606;
    keyTable[13] = -29295069;
    keyTable[14] = 654818796;
    keyTable[15] = 2049040636;
    keyTable[16] = 599165020;
    keyTable[17] = -683016887;
    keyTable[18] = 2127198168;
    keyTable[19] = -556316163;

    // Each entry is decoded with a repeating five-value XOR mask.
    String[] decoded = new String[3];
    for( int n = 0; n < decoded.length; n++ ) {
      char[] chars = "".toCharArray();
      for( int i = 0; i < chars.length; i++ ) {
        int mask;
        switch( i % 5 ) {
          case 0:
            mask = 48;
            break;
          case 1:
            mask = 105;
            break;
          case 2:
            mask = 50;
            break;
          case 3:
            mask = 80;
            break;
          default:
            mask = 53;
            break;
        }
        chars[i] = (char) (chars[i] ^ mask);
      }
      String value = new String( chars );
      System.out.println( "good" );
      decoded[n] = value;
    }
    // Static initialization finishes before any constructor runs, so loadSplashImage and
    // decryptResource can index entries 0 to 2.
    strings = decoded;
  }

  /**
   * Runs once per frame. For a single character unscramble XORs with index 0, so the entry becomes
   * its low 16 bits minus one, e.g. 0x0041 becomes 0x0040; once keyIndex reaches 20 only the
   * counter moves.
   */
  private final void advanceKeyTable() {
    if(keyIndex<keyTable.length) keyTable[keyIndex] = unscramble(""+(char)keyTable[keyIndex]).charAt(0);
    keyIndex++;
  }

  /**
   * setupGame must come first because it creates the GameCanvas that restoreScreen puts on the
   * display.
   */
  public final void startGame() throws Exception {
	((Midlet) midlet).setupGame();
    ((Midlet) midlet).restoreScreen();
  }

  /**
   * Fills the screen black and centres the image on it; if the image never loaded, only the black
   * fill is drawn.
   */
  protected final void paint( Graphics g ) {
    g.setColor( 0 );
    g.fillRect( 0, 0, getWidth(), getHeight() );
    g.setColor( 0xffffff );
    if( splashImage != null ){
        g.drawImage( splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  // Layout: header byte and 7 salt bytes, then an RC4-encrypted body of
  // length, marker, payload and a trailing SHA-1 digest.
  private final byte[] decryptPayload( byte[] key, byte[] data ) {
    // 36 is the smallest valid size: 8 clear bytes, 8 bytes of length and marker, and a 20-byte
    // digest with an empty payload.
    int dataLength = data.length;
    if( dataLength < 36 || data[0] != headerMarker )
      throw new IllegalArgumentException();
    resetSha1();
    updateSha1( data, 1, 7 );
    updateSha1( key, 0, key.length );
    // The RC4 key is the SHA-1 of the seven salt bytes followed by the 16-byte key, so each salt
    // gives a different keystream.
    initRc4( digestSha1() );
    byte[] plainText = new byte[dataLength - 8];
    rc4Transform( data, 8, plainText, 0, dataLength - 8 );
    resetSha1();
    updateSha1( data, 0, 8 );
    // The check hashes the 8 clear bytes and all plaintext except its last 20 bytes, which hold
    // the expected digest. For 100 input bytes, plainText has 92 bytes, the hash covers 72, and
    // the digest sits at 72 to 91.
    updateSha1( plainText, 0, dataLength - 20 - 8 );
    byte[] digest = digestSha1();
    for( int i = 0; i < 20; i++ )
      if( digest[i] != plainText[dataLength - 28 + i] )
        throw new IllegalArgumentException();
    
    int messageLength = readIntBigEndian( plainText, 0 );
    int checksum = readIntBigEndian( plainText, 4 );
    byte[] message = new byte[messageLength];
    if( checksum != -1 )
      throw new IllegalArgumentException();
    // The copy length comes from dataLength, 64 bytes in the 100-byte example, so the stored
    // length must be at least that or arraycopy throws.
    System.arraycopy( plainText, 8, message, 0, dataLength - 8 - 20 - 8 );
    return message;
  }

  /**
   * Each byte is masked with 255 so sign extension cannot spill into higher bits; bytes FF FF FF
   * FF give -1.
   */
  private static int readIntBigEndian( byte data[], int offset ) {
    return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255)
      << 8 | data[offset + 3] & 255;
  }

 
  /**
   * RC4 key scheduling: start from the identity permutation and swap with an index driven by the
   * key bytes; addition binds tighter than &, so the sum is reduced to 0 to 255 even with negative
   * signed bytes.
   */
  private final void initRc4( byte key[] ) { 
    
	  for( int i = 0; i < 256; i++ ) {
      rc4State[i] = (byte) i;
     
    }
	  

    int j = 0;
    for( int rot = 0; rot < 256; rot++ ) {
      j = j + rc4State[rot] + key[rot % key.length] & 0xff;
      byte swap = rc4State[rot];
      rc4State[rot] = rc4State[j];
      rc4State[j] = swap;
    }

    rc4I = 0;
    rc4J = 0;
  }

  /**
   * RC4 keystream generation; i and j are saved back to fields so a later call continues the same
   * stream instead of restarting it.
   */
  private final void rc4Transform( byte data[], int pos, byte outBuf[], int outPos, int length ) {
    int tmpI = rc4I;
    int tmpJ = rc4J;
    for( int i = 0; i < length; i++ ) {
      tmpI = tmpI + 1 & 255;
      tmpJ = tmpJ + rc4State[tmpI] & 255;
      byte b = rc4State[tmpI];
      rc4State[tmpI] = rc4State[tmpJ];
      rc4State[tmpJ] = b;
      outBuf[outPos + i] = (byte) (data[pos + i] ^ rc4State[rc4State[tmpI] + rc4State[tmpJ]
        & 255]);
    }
    rc4I = tmpI;
    rc4J = tmpJ;
  }

  /**
   * Works in place, and the third argument is used as a byte count rather than an end index.
   */
  private final void rc4ProcessRange( byte data[], int start, int end ) {
    rc4Transform( data, start, data, start, end );
  }

  /**
   * Finishes the running hash; afterwards block is null, so updateSha1 needs a fresh resetSha1
   * first.
   */
  private final byte[] digestSha1() {
    byte digest[] = new byte[20];
    writeDigest( digest, 0 );
    return digest;
  }

  /**
   * Loads the standard SHA-1 initial values and allocates fresh buffers; byteCount counts bits,
   * not bytes.
   */
  private final void resetSha1() {
    state0 = 1732584193;
    state1 = -271733879;
    state2 = -1732584194;
    state3 = 271733878;
    state4 = -1009589776;
    byteCount = 0L;
    blockPos = 0;
    block = new byte[64];
    schedule = new int[80];
  }

  /**
   * First tops up a partly filled block, then compresses whole 64-byte blocks straight from the
   * caller's array and buffers the rest. With blockPos 60 and 10 new bytes, 4 bytes complete a
   * block and 6 stay buffered.
   */
  private final void updateSha1( byte dataBuffer[], int dataOffset, int dataLength ) {
    if( blockPos > 0 ) {
      int bytesToFill = 64 - blockPos;
      if( dataLength >= bytesToFill ) {
        System.arraycopy( dataBuffer, dataOffset, block, blockPos, bytesToFill );
        compressSha1Block( block, 0 );
        blockPos = 0;
        dataOffset += bytesToFill;
        dataLength -= bytesToFill;
      }
    }
    for( ; dataLength >= 64; dataLength -= 64 ) {
      compressSha1Block( dataBuffer, dataOffset );
      dataOffset += 64;
    }

    System.arraycopy( dataBuffer, dataOffset, block, blockPos, dataLength );
    blockPos += dataLength;
  }

  private final void writeDigest( byte digestBuffer[], int dataOffset ) {
    if( block != null ) {
      int dataLength = blockPos;
      // Total message length in bits: bits from finished blocks plus eight per buffered byte.
      long msgLength = byteCount + (dataLength << 3);
      block[dataLength++] = Byte.MIN_VALUE;
      // After the 0x80 marker there must be room for the 8-byte length at 56; if not, the block is
      // padded, compressed, and the length goes in an all-zero block. With 23 bytes buffered, the
      // marker sits at 23, zeros fill 24 to 55, and the length is 184.
      if( dataLength > 56 ) {
        do {
          if( dataLength >= 64 )
            break;
          block[dataLength++] = 0;
        } while( true );
        compressSha1Block( block, 0 );
        dataLength = 0;
      }
      for( ; dataLength < 56; dataLength++ )
        block[dataLength] = 0;

      writeIntBigEndian( block, 56, (int) (msgLength >> 32) );
      writeIntBigEndian( block, 60, (int) msgLength );
      compressSha1Block( block, 0 );
      // Clearing block makes a second call skip padding and just write the same state again.
      block = null;
      schedule = null;
    }
    writeIntBigEndian( digestBuffer, dataOffset, state0 );
    writeIntBigEndian( digestBuffer, dataOffset + 4, state1 );
    writeIntBigEndian( digestBuffer, dataOffset + 8, state2 );
    writeIntBigEndian( digestBuffer, dataOffset + 12, state3 );
    writeIntBigEndian( digestBuffer, dataOffset + 16, state4 );
  }

  /**
   * SHA-1 compression of one 64-byte block: 16 big-endian words are expanded to 80 with a one-bit
   * left rotation, then four groups of 20 steps use the choose, parity, majority and parity
   * functions with the standard constants; f holds the fifth working word.
   */
  private final void compressSha1Block( byte buffer[], int blockOffset ) {
    int step = 0;
    int sched[] = schedule;
    for( ; step < 16; step++ ) {
      // The first byte needs no mask because the shift by 24 pushes its sign bits out.
      sched[step] = buffer[blockOffset] << 24 | (buffer[blockOffset + 1] & 255) << 16
        | (buffer[blockOffset + 2] & 255) << 8 | buffer[blockOffset + 3] & 255;
      blockOffset += 4;
    }

    for( ; step < 80; step++ ) {
      int k = sched[step - 3] ^ sched[step - 8] ^ sched[step - 14] ^ sched[step - 16];
      sched[step] = k << 1 | k >>> 31;
    }

    int a = state0;
    int b = state1;
    int c = state2;
    int d = state3;
    int f = state4;
    int s1 = 0;
    for( ; s1 < 20; s1++ ) {
      int k = (a << 5 | a >>> 27) + (b & c | ~b & d) + f + sched[s1] + 1518500249;
      f = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = k;
    }

    for( ; s1 < 40; s1++ ) {
      int k = (a << 5 | a >>> 27) + (b ^ c ^ d) + f + sched[s1] + 1859775393;
      f = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = k;
    }

    for( ; s1 < 60; s1++ ) {
      int k = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + f + sched[s1] + -1894007588;
      f = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = k;
    }

    for( ; s1 < 80; s1++ ) {
      int k = (a << 5 | a >>> 27) + (b ^ c ^ d) + f + sched[s1] + -899497514;
      f = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = k;
    }

    state0 += a;
    state1 += b;
    state2 += c;
    state3 += d;
    state4 += f;
    // Adds 512 bits, one full block, which writeDigest later folds into the length field.
    byteCount += 512L;
  }

  /**
   * Unsigned shifts and byte casts keep only the eight bits wanted at each position.
   */
  private static void writeIntBigEndian( byte buffer[], int offset, int value ) {
    buffer[offset] = (byte) (value >>> 24);
    buffer[offset + 1] = (byte) (value >>> 16);
    buffer[offset + 2] = (byte) (value >>> 8);
    buffer[offset + 3] = (byte) value;
  }

  /**
   * Required first byte of the resource; decryptPayload rejects any other value.
   */
  private byte      headerMarker = 2;
  private final byte      rc4State[];
  
  private int rc4I, rc4J;
 
  private int       state0, state1, state2, state3, state4;
												  
  private long      byteCount;
  private int               blockPos;
  private byte      block[];
  private int               schedule[];

  {
    rc4State = new byte[256];
  }
	  
  
  /**
   * Subtracts one from each character, then XORs it with its index; "bc" becomes "ac", since b-1
   * XOR 0 is a and c-1 XOR 1 is c.
   */
  public static String unscramble(String input) {
    char output[] = new char[input.length()];
    input.getChars(0, input.length(), output, 0);
    for (int i = 0, key = 0; i < output.length; i++, key++)
      output[i] = (char) (((int) output[i] - 1) ^ key);

    return new String(output);
  }
	  
	  
	  
}
