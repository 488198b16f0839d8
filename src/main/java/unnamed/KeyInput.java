package unnamed;

// Queue of the phone's key events, mapped to the keys the game switches on:
// left soft '\0', right soft '\u0001', fire '\u0002', left '\u0003', right '\u0004', up '\u0005', down '\u0006',
// '0'-'9', '*' and '#'. While text entry is on, the digit keys type letters into typedText instead.
public final class KeyInput {
   private static final String[] keypadLetters = new String[]{" 0", ".,1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
   public boolean hasKey;
   public byte mode;
   public StringBuffer typedText = new StringBuffer();
   private final char[] queuedKeys = new char[64];
   private final byte[] queuedKinds = new byte[64];
   private int head;
   private int count;
   private boolean textEntry;
   private int lastDigit = -1;
   private int tapIndex;
   private long lastTapTime;

   private static char mapKey(int keyCode) {
      switch(keyCode) {
      case -1:
         return '\u0005';
      case -2:
         return '\u0006';
      case -3:
         return '\u0003';
      case -4:
         return '\u0004';
      case -5:
         return '\u0002';
      case -6:
         return '\0';
      case -7:
         return '\u0001';
      case 35:
      case 42:
         return (char)keyCode;
      default:
         return keyCode >= 48 && keyCode <= 57 ? (char)keyCode : '\b';
      }
   }

   public synchronized void pressKey(int keyCode) {
      if(this.textEntry && (keyCode == -8 || keyCode >= 48 && keyCode <= 57)) {
         this.typeKey(keyCode);
         return;
      }
      this.queue(mapKey(keyCode), (byte)0);
   }

   public synchronized void releaseKey(int keyCode) {
      if(this.textEntry && keyCode >= 48 && keyCode <= 57) {
         return;
      }
      this.queue(mapKey(keyCode), (byte)1);
   }

   private void queue(char key, byte kind) {
      if(key == '\b' || this.count == this.queuedKeys.length) {
         return;
      }
      int slot = (this.head + this.count) % this.queuedKeys.length;
      this.queuedKeys[slot] = key;
      this.queuedKinds[slot] = kind;
      ++this.count;
      this.hasKey = true;
   }

   // Multi-tap: the same digit within a second cycles the last letter, another digit adds a letter.
   private void typeKey(int keyCode) {
      long now = System.currentTimeMillis();
      if(keyCode == -8) {
         if(this.typedText.length() > 0) {
            this.typedText.deleteCharAt(this.typedText.length() - 1);
         }
         this.lastDigit = -1;
         return;
      }
      int digit = keyCode - 48;
      String letters = keypadLetters[digit];
      if(digit == this.lastDigit && now - this.lastTapTime < 1000L && this.typedText.length() > 0) {
         this.tapIndex = (this.tapIndex + 1) % letters.length();
         this.typedText.setCharAt(this.typedText.length() - 1, letters.charAt(this.tapIndex));
      } else {
         this.tapIndex = 0;
         this.typedText.append(letters.charAt(0));
      }
      this.lastDigit = digit;
      this.lastTapTime = now;
   }

   public synchronized char nextKey() {
      if(this.count == 0) {
         this.hasKey = false;
         return '\b';
      }
      char key = this.queuedKeys[this.head];
      this.mode = this.queuedKinds[this.head];
      this.head = (this.head + 1) % this.queuedKeys.length;
      --this.count;
      this.hasKey = this.count > 0;
      return key;
   }

   public synchronized void reset() {
      this.count = 0;
      this.hasKey = false;
   }

   public synchronized void setTextEntry(boolean on) {
      this.textEntry = on;
      this.lastDigit = -1;
   }
}
