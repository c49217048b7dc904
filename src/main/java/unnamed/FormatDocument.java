package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A class that is both a format definition document and a Property field
 * belonging to itself. It is intended to be the root Property belonging
 * to a FormatDefinition for a file type.
 */
public class FormatDocument extends FieldGroup
{
    
    /*
     * Fields:
     */
    
    /** The warning presenter to use to display warnings about this file's format. */
    private WarningPresenter warningHandler;
    
    /**
     * Set to true once this format definition has been read in and loaded, to
     * indicate that we can start listening the Property's updates.
     */
    private boolean  initialized;
        
    /** True while the whole file is being parsed. */
    private boolean  parsing;
    
    /** True if any part of the format has been modified since it was read in. */
    private boolean  changed;
    
    /**
     * The editable data object to which this element is linked.
     */
    private DocumentWindow root;
    
    /**
     * The updates that have accumulated while finish() runs, in the order
     * that they were reported.
     */
    private LinkedList pendingUpdates;
    
    /**
     * The ArrayFields that have been marked dirty during the update. Their
     * elements have their indexes updated in a second pass once the queued
     * updates have been dispatched.
     */
    private Set dirtyElements;
    
    
    
    /*
     * Observed data object methods:
     */
    
    /**
     * Returns the editable data object to which this format definition is
     * linked. If this element has not yet been linked, this will return null.
     *
     * @see    #setWindow(DocumentWindow)
     */
    public final DocumentWindow getWindow() {
        return root;
    }
    
    /**
     * Sets the editable data object to which this Property element is linked.
     *
     * @see    #getWindow()
     */
    public final void setWindow(DocumentWindow root) {
        this.root = root;
    }
    
    
    
    /*
     * Warning presenter object methods:
     */
    
    /**
     * Overridden to return the handler object, which should be the user
     * interface presenting warnings about this file's format to the user.
     *
     * @see    #setWarningHandler(WarningPresenter)
     */
    @Override
    public final WarningPresenter getRecord() {
        return warningHandler;
    }
    
    /**
     * Sets the warning presenter for this item. This should eventually
     * be something that displays a warning of some sort to the user.
     *
     * @see    #getRecord()
     */
    public final void setWarningHandler(WarningPresenter found) {
        this.warningHandler = found;
    }
    
    
    
    /*
     * FieldContainer implementation:
     */
    
    /**
     * Returns the format definition for this file.
     */
    public final FileEntry getDefinition() {
        return (FileEntry)definition;
    }
    
    /** The smallest file size the format accepts. */
    public final int getMinimumLength() {
        return getDefinition().getMinSize();
    }
    
    /** The largest file size the format accepts; Integer.MAX_VALUE when unbounded. */
    public final int getMaximumLength() {
        return getDefinition().getMaxSize();
    }
    
    /**
     * Returns the top-level FormatDefinition being used.
     */
    @Override
    public final FormatDocument getEditor() {
        return this;
    }
    
    /**
     * Moves this update into the pending list, if updates are being collected
     * and the target is not already at the head of the list. Once finish()
     * has run its pass, the field will be tagged with the update.
     *
     * @param    target        the element that reported the update
     * @param    update        the update that was just reported
     */
    public final boolean enqueue(Property target, FieldAudience update)
    {
        // Updates are collected only while finish() has the queue open; at any other time this
        // returns false and nothing is recorded.
        if (pendingUpdates != null) {
            boolean  enqueue;
            
            // Only the head entry is compared, so the same target can be queued again further
            // back; a repeat is refused only while that target's entry is the next one being
            // dispatched.
            enqueue = (pendingUpdates.isEmpty() ||
                    ((Object[])pendingUpdates.getFirst())[0] != target);
            
            if (enqueue) {
                Object[]  entry;
                entry = new Object[] { target, update };
                // Each entry is a two-element array {target, update}; finish() reads index 0 as
                // the Property and index 1 as the FieldAudience.
                pendingUpdates.add(entry);
                
                if (target instanceof ArrayField) {
                    // A set keeps each array once, so its element indexes are recomputed a single
                    // time however many updates it reports.
                    dirtyElements.add(target);
                }
                
                return true;
            }
            
        }
        
        return false;
    }
    
    
    
    /*
     * Utility methods:
     */
    
    /**
     * Wraps the input stream in the named filter class, if that class can be
     * constructed around an InputStream; otherwise the stream is returned as is.
     */
    private static InputStream wrapInputStream(InputStream in, String classname)
    {
        try {
            Class                   wrapper;
            Constructor        constructor;
            Object             wrapped;
            Object argWrapped;
            // Any failure (unknown class, no single-stream constructor, a constructor that throws)
            // is printed and the unwrapped stream is returned, so the data is read without the
            // filter.
            wrapper     = Class.forName(classname);
            constructor = wrapper.getConstructor(new Class[] { InputStream.class });
            wrapped     = constructor.newInstance(new Object[] { in });
            
            // An object built by the constructor that is not an InputStream is discarded.
            if ((argWrapped=wrapped) instanceof InputStream)
                in = (InputStream)argWrapped;
            
        } catch(Throwable err) {
            err.printStackTrace();
        }
        return in;
    }
    
    /**
     * Wraps the output stream in the named filter class, if that class can be
     * constructed around an OutputStream; otherwise the stream is returned as is.
     */
    private static OutputStream wrapOutputStream(OutputStream out, String classname)
    {
        try {
            Class                        wrapper;
            Constructor        constructor;
            Object             wrapped;
            Object argWrapped;
            wrapper     = Class.forName(classname);
            constructor = wrapper.getConstructor(new Class[] { OutputStream.class });
            wrapped     = constructor.newInstance(new Object[] { out });
            
            if ((argWrapped=wrapped) instanceof OutputStream)
                out = (OutputStream)argWrapped;
            
        } catch(Throwable err) {
            err.printStackTrace();
        }
        return out;
    }
    
    
    
    /*
     * File operations:
     */
    
    /**
     * Reads this document from the given file, through the input filter if
     * one is set.
     */
    public final int loadFile(File file) throws IOException
    {
        FileInputStream fin;
        fin = new FileInputStream(file);
        
        try {
            DataInputStream  ddin;
            InputStream         in;
            
            if (getInputFilter() == null) {
                in  = fin;
            } else {
                in  = wrapInputStream(fin,  getInputFilter());
            }
            
            // The buffer sits above the filter, so the filter receives reads in larger blocks.
            ddin = new DataInputStream(new BufferedInputStream(in));
            
            return readFrom(ddin);
            
        } finally {
            // The file stream is closed on both a normal return and an exception.
            fin.close();
        }
    }
    
    /**
     * Overridden to check for errors and warn if the entire file wasn't
     * read in.
     */
    @Override
    public final int readFrom(DataInputStream in)
    {
        int read;
        try {
            // parsing is true only while super.readFrom runs, and the finally block resets it even
            // when parsing fails.
            parsing = true;
            try {
                read = super.readFrom(in);
            } catch(IOException err) {
                throw err;
            } catch(Exception err) {
                // A runtime exception whose message starts with the org.mozilla.javascript package
                // name is rethrown unchanged; any other exception is printed and becomes an
                // IOException that carries only its message.
                if ((err instanceof RuntimeException) && err.getMessage()!=null&&err.getMessage().startsWith("org.mozilla.javascript")) {
                    throw (RuntimeException)err;
                } else {
                    err.printStackTrace();
                    throw new IOException(err.getMessage());
                }
            } finally {
                parsing = false;
            }
            
            // Successfully parsed the format definition file:
            if (in.available() > 0) {
                // Trailing data is reported only when a warning handler is set; without one it is
                // ignored.
                WarningPresenter log;
                if ((log=this.warningHandler) != null) {
                    int  nextb;
                    try {
                        // available() is only an estimate, so one byte is actually read, and -1
                        // means the stream had ended after all. An IOException here sets 0, which
                        // still shows the warning.
                        nextb = in.read();
                    } catch(IOException err) {
                        nextb = 0;
                    }
                    if (nextb != -1) {
                        log.showWarning("Warning: The end of the file was not reached during parsing.\n" +
                                "Saving may result in data loss.");
                    }
                }
            }
        } catch(Throwable thrown) {
            // Checked exceptions pass through without being declared:
            throw sneakyThrow(thrown);
        }
        
        return read;
    }
    
     /**
     * Writes this document to the given file, through the output filter if
     * one is set.
     */
    public final int saveFile(File file) throws IOException
    {
        FileOutputStream fos;
        OutputStream               out;
        DataOutputStream            ddout;
        int                       total;
        
        fos  = new FileOutputStream(file);
        
        if (getOutputFilter() == null) {
            out = fos;
        } else {
            // If the filter cannot be built, the document is written without it (see
            // wrapOutputStream).
            out  = wrapOutputStream(fos,  getOutputFilter());
        }
        
        ddout = new DataOutputStream(out);
        
        try {
            // Actually writes the document:
            total = writeTo(ddout);
        } finally {
            // Closing the DataOutputStream flushes it and closes the stream it wraps.
            ddout.close();
        }
        return total;
    }
    
    /**
     * Overridden to compute the length before the document is written.
     */
    @Override
    public final int writeTo(DataOutputStream outs) throws IOException
    {
        // Lengths must be computed before any byte is written; the returned value is not needed
        // here.
        getLength();
        return super.writeTo(outs);
    }
    
    
    
    /*
     * Field status methods:
     */
    
    /**
     * Returns true if the document has been marked as changed.
     */
    public final boolean isChanged() {
        return changed;
    }
    
    /**
     * Marks the whole document as changed, or clears the mark.
     */
    public final void markChanged(boolean anything) {
        changed = anything;
    }
    
    /**
     * Returns true only if the Property is in the process of parsing the format
     * definition at the moment.
     */
    public final boolean isParsing() {
        return parsing;
    }
    
    /**
     * Returns true only if the Property has successfully finished the reading
     * process and is ready to start tracking updates from its fields.
     */
    public final boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Returns true only while finish() is collecting updates, false otherwise.
     */
    public final boolean isUpdating() {
        return pendingUpdates!=null;
    }
    
    
    
    /*
     * Path resolution:
     */
    
    /**
     * Returns the child at the given index, counting only the children for
     * which isActive() is true, or null if there is none.
     */
    private static Property findIndexed(FieldGroup group, int entry) {
        // Only active children are counted. With children [A active, B, C active], entry
        // 0 gives A, entry 1 gives C, and B is never returned.
        int length  = group.getChildCount();
        int skipped = 0;
        for (int i = 0; i < length; i++) {
            Property child;
            if ((child=group.childAt(i)).isActive()) {
                if (entry == skipped++) {
                    return child;
                }
            }
        }
        return null;
    }
    
    /** The pattern that an absolute path in this document must match. */
    private static Pattern pathPattern = Pattern.compile("/(/[0-9]+)*");
    
    /**
     * Parses a document-absolute Property path of the form "/" or
     * "/" ('/' \d+)+ and returns the Property at that path, or null if it
     * cannot be found.
     */
    public final Property getElementByPath(String path) {
        // A null or non-matching path gives null and never throws. "/" is the document itself;
        // "//0/2" is child 2 of child 0.
        if (path != null && pathPattern.matcher(path).matches()) {
            if (path.length() == 1) {
                return this;
            }
            // The trailing slash ends the last index:
            path = path + '/';
            
            // We know there are two leading slashes, so prime the parse:
            FieldGroup group = this;
            // Every path except "/" starts with two slashes, so parsing begins at position 2.
            int          pos = 2;
            int        index = 0;
            
            while (pos < path.length()) {
                char ch = path.charAt(pos++);
                if (ch>='0' && ch<='9') {
                    // Digits accumulate in decimal: "12" gives 1*10+2 = 12.
                    index = (index*10) + (ch-'0');
                    
                } else { // End of an index; resolve it:
                    Property target;
                    if ((target=findIndexed(group, index)) == null) {
                        return null;
                    }
                    // The position reaches the length only after the appended trailing slash, so
                    // this target is the last index in the path.
                    if (pos == path.length()) {
                        return target;
                    }
                    
                    // Only a FieldGroup can hold further indices, so a path that continues past a
                    // leaf gives null.
                    if (!(target instanceof FieldGroup)) {
                        return null;
                    }
                    group = (FieldGroup)target;
                    index = 0;
                }
            }
            // Not reached: the trailing slash always ends the loop.
        }
        return null;
    }
    
    
    
    /*
     * Property self methods:
     */
    
    @Override
    public final void reload()
        throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException, FieldException
    {
        String className;
        if ((className=this.getInputFilter()) != null) {
            Class wrapper;
            try {
                // An unknown name propagates as the declared ClassNotFoundException;
                // NoClassDefFoundError is turned into an IllegalArgumentException.
                wrapper = Class.forName(className);
                if (!(InputStream.class.isAssignableFrom(wrapper))) {
                    throw new IllegalArgumentException
                            (className + " is not an instance of InputStream");
                }
                try {
                    // wrapInputStream needs exactly a single-InputStream constructor, so its
                    // presence is checked here before any file is read.
                    Constructor cons =
                            wrapper.getConstructor(new Class[] { InputStream.class });
                } catch(Exception e) {
                    throw new IllegalArgumentException
                            (className + " does not have a constructor of the correct type");
                }
            } catch(NoClassDefFoundError e) {
                throw new IllegalArgumentException(
                        "No valid input filter class named \""+className+"\" was found.");
            }
        }
        if ((className=this.getOutputFilter()) != null) {
            Class wrapper;
            try {
                wrapper = Class.forName(className);
                if (!(OutputStream.class.isAssignableFrom(wrapper))) {
                    throw new IllegalArgumentException
                            (className + " is not an instance of OutputStream");
                }
                try {
                    Constructor cons =
                            wrapper.getConstructor(new Class[] { OutputStream.class });
                } catch(Exception e) {
                    throw new IllegalArgumentException
                            (className + " does not have a constructor of the correct type");
                }
            } catch(NoClassDefFoundError e) {
                throw new IllegalArgumentException(
                        "No valid output filter class named \""+className+"\" was found.");
            }
        }

        super.reload();
        // initialized becomes true only after super.reload() returns; if reload throws, the
        // document stays uninitialized.
        this.initialized = true;
    }
    
    /**
     * Prepares the FormatDefinition for editing by initializing the update
     * queue.
     */
    public final boolean finish()
    {
        refresh();
        
        // From here until pendingUpdates is set back to null, enqueue() accepts updates and
        // isUpdating() returns true.
        pendingUpdates = new LinkedList();
        dirtyElements  = new HashSet();
        isDefault();  clear();
            
        Object[]       update;
        ArrayField      array;
        Property         prop;
            
        // Note that we have to use a loop and a while-not-empty, because
        // changes while the update proceeds may result in enqueue()
        // statements for the target Property.
        while (!pendingUpdates.isEmpty()) {
            // The entry stays at the head while setCallback runs and is removed only afterwards,
            // so an update that setCallback reports for the same target is refused by enqueue().
            update = (Object[])pendingUpdates.getFirst();
            prop   = (Property)update[0];
                    
            prop.setCallback((FieldAudience)update[1]);
            pendingUpdates.removeFirst();
        }
        // The queue is closed before the array pass, so updates reported by updateIndex() are not
        // queued.
        pendingUpdates = null;
            
        // Update the indexes of the elements of every dirty array:
        for (Object dirty : dirtyElements) {
            array = (ArrayField)dirty;
            int sz = array.getCount();
            for (int i=0; i<sz; i++) {
                // Every child of a dirty array is cast to ItemField; any other child throws
                // ClassCastException.
                ItemField elem = (ItemField)array.childAt(i);
                elem.updateIndex();
            }
        }
        dirtyElements = null;
        boolean modified = isDefault();
        return modified;
    }

    /**
     * Gets the input filter name. This is the name of a class that
     * extends java.io.InputStream.
     */
    public final String getInputFilter() {
        // Both filter names come from the definition's FileEntry; null means no filter is used.
        FileEntry fe = (FileEntry)definition;
        return fe.inputFilter;
    }

    /**
     * Gets the output filter name. This is the name of a class that
     * extends java.io.OutputStream.
     */
    private String getOutputFilter() {
        FileEntry fe = (FileEntry)definition;
        return fe.outputFilter;
    }

    /** Throws the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is, checked or
        // not. The return type lets callers write "throw sneakyThrow(...)" so the compiler sees
        // the branch end.
        throw (T) thrown;
    }
}
