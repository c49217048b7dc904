package unnamed;

import java.beans.Encoder;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import de.schlichtherle.xml.PersistenceServiceException;

/**
*
* Writes Java objects out to XML and reads them back.
*
*/

public final class XmlSerializer {

   protected XmlSerializer() {
   }


   private final static HashMap delegates = new HashMap();

   public static final synchronized void registerDelegate(Class forClass, PersistenceDelegate delegate) {
      delegates.put(forClass, delegate);
   }


   private static synchronized void applyDelegates(Encoder encoder) {
      for (Iterator it = delegates.entrySet().iterator(); it.hasNext();) {
         Map.Entry e = (Map.Entry)it.next();
         encoder.setPersistenceDelegate((Class)e.getKey(), (PersistenceDelegate)e.getValue());
      }
   }


   private static int bufferSize = 1024*10;

   /**
   * Writes a Java object subgraph out to XML.
   *
   * @param root the object to persist
   * @param destinationStream a stream to receive the resulting XML
   */

   public static void write(Object root, OutputStream destinationStream)
   throws PersistenceServiceException {
      try {
         OutputStream outputStream = null;
         XMLEncoder encoder = null;

         try {
            outputStream = new BufferedOutputStream(destinationStream, XmlSerializer.bufferSize);
            encoder = new XMLEncoder(outputStream);
            applyDelegates(encoder);
            encoder.setExceptionListener(new XmlExceptionListener());

            // Hold the root's monitor while it is being written.
            if (root != null) {
               synchronized (root) {
                  encoder.writeObject(root);
               }
            } else {
               encoder.writeObject(root);
            }

         } finally {
            if (encoder != null) {
               try {
                  encoder.close();
               } catch (Throwable t) {
                  outputStream.close();
                  throw t;
               }
            } else if (outputStream != null) {
               outputStream.close();
            } else {
               destinationStream.close();
            }
         }
      } catch (UndeclaredThrowableException ute) {
         throw new PersistenceServiceException(ute.getCause());
      } catch (Throwable t) {
         throw new PersistenceServiceException(t);
      }
   }


   /**
   * Writes a Java object subgraph to a byte array.
   *
   * @param root the object to persist
   * @return the object persisted in XML as an array of bytes
   */

   public static byte[] toBytes(Object root) {
      try {
         try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            XmlSerializer.write(root, stream);
            return stream.toByteArray();
         } catch (PersistenceServiceException dpe) {
            throw dpe;
         } catch (Throwable t) {
            throw new PersistenceServiceException(t);
         }
      } catch (Throwable t) {
         throw XmlSerializer.<RuntimeException>sneakyThrow(t);
      }
   }


   /**
   * Read an XML-persisted Java-object sub-graph from a stream.
   *
   * @param source The stream to read from.
   * @return the object which was read in
   */

   public static Object read(InputStream source) throws PersistenceServiceException {
      XMLDecoder decoder = null;

      try {
         decoder = new XMLDecoder(
            new BufferedInputStream(source, XmlSerializer.bufferSize), null, new XmlExceptionListener());

         return decoder.readObject();

      } catch (UndeclaredThrowableException ute) {
         throw new PersistenceServiceException(ute.getCause());
      } catch (Throwable t) {
         throw new PersistenceServiceException(t);
      } finally {
         if (decoder != null) {
            try {
               decoder.close();
            } catch (Throwable t) {
               throw new PersistenceServiceException(t);
            }
         }
      }
   }


   /**
   * Reads an object from an array of bytes.
   *
   *
   * @param bytes an array of bytes from which to read the object
   * @return the read object
   *
   * @throws NullPointerException if bytes is null
   *
   */

   private static Object fromBytes(byte[] bytes) throws PersistenceServiceException {
      if (bytes == null) {
         throw new NullPointerException();
      }

      try {

         return XmlSerializer.read(new ByteArrayInputStream(bytes));

      } catch (PersistenceServiceException dpe) {
         throw dpe;
      } catch (Throwable t) {
         throw new PersistenceServiceException(t);
      }
   }


   /**
   * Reads an object from a String.
   *
   *
   *
   * @param encodedString an XML string
   * @return an object read from encodedString
   *
   * @throws NullPointerException if encodedString is null
   *
   */

   public static Object fromString(String encodedString) {
      try {
         if (encodedString == null) {
            throw new NullPointerException();
         }

         try {

            try {
               return fromBytes(encodedString.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException uee) {
               throw new AssertionError(uee);
            }

         } catch (PersistenceServiceException ncxe) {
            throw ncxe;
         } catch (Throwable t) {
            throw new PersistenceServiceException(t);
         }
      } catch (Throwable t) {
         throw XmlSerializer.<RuntimeException>sneakyThrow(t);
      }
   }


   /*
    * Rethrows any throwable without declaring it.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
