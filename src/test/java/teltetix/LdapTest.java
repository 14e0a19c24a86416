/*
 * Exercises Ldap against two UnboundID in-memory directory servers on loopback ports, loaded from
 * one snapshot of a small people tree. The first copies its access log into log, so tests can see
 * requests that get no reply; the second records each search filter it receives. Before each test
 * the first server's tree is restored and a new bean binds as alice. Events go into one queue,
 * with SearchResult turned into a Found that holds the attributes read during the event. Helpers
 * set properties, start an operation and take the next event, failing on a wrong class or a
 * 5-second timeout.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryDirectoryServerSnapshot;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Ldap against the UnboundID in-memory directory server on a loopback port, with a small base tree. */
class LdapTest {

  static final String BASE = "dc=example,dc=com", PEOPLE = "ou=people," + BASE;
  /**
   * BOB is the entry that the modify, rename and delete tests change; ALICE is the bind DN.
   */
  static final String ALICE = "uid=alice," + PEOPLE, BOB = "uid=bob," + PEOPLE;

  /** The directory, and a second one on the same tree that keeps the filters of the searches it receives. */
  static InMemoryDirectoryServer ds, filtering;
  /**
   * Taken after the entries are added and before listening starts; restoring it resets ds for each
   * test and gives filtering the same entries.
   */
  static InMemoryDirectoryServerSnapshot tree;
  /** The directory's access log lines (the interceptor of the second one hides abandon and unbind from such a log). */
  static final List<String> log = new CopyOnWriteArrayList<>();
  /**
   * Filled by filtering's interceptor on the server's threads, hence the copy-on-write list; its
   * last element is the latest search.
   */
  static final List<Filter> filters = new CopyOnWriteArrayList<>();

  /** A SearchResult event with the attributes the bean held while it fired ("type=value", "=value" for more values). */
  record Found(int messageId, String dn, List<String> attrs) {}

  /**
   * A fresh queue for each test instance, receiving every event in the order the bean fires it.
   */
  final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
  Ldap ldap;

  @BeforeAll
  static void startServer() throws Exception {
    // BASE is the only base DN the servers accept, so every entry sits under it.
    InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(BASE);
    // Port 0 picks a free port, read later through getListenPort.
    cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    // Keeps the message of each access-log record, which carries the operation name and fields
    // such as msgID and idToAbandon.
    cfg.setAccessLogHandler(new Handler() {
      public void publish(LogRecord r) { log.add(r.getMessage()); }
      public void flush() {}
      public void close() {}
    });
    ds = new InMemoryDirectoryServer(cfg);
    ds.add("dn: " + BASE, "objectClass: domain", "dc: example");
    ds.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
    ds.add("dn: " + ALICE, "objectClass: inetOrgPerson", "uid: alice", "cn: Alice Smith", "sn: Smith",
        "mail: alice@example.com", "employeeNumber: 20", "userPassword: wonderland");
    // Kept as 07 so that it sorts below 15 whether compared as text or as a number; carol's 15
    // then matches both >=15 and <=15.
    ds.add("dn: " + BOB, "objectClass: inetOrgPerson", "uid: bob", "cn: Bob Stone", "sn: Stone",
        "employeeNumber: 07", "description: temp");
    ds.add("dn: uid=carol," + PEOPLE, "objectClass: inetOrgPerson", "uid: carol", "cn: Carol Smith", "sn: Smith",
        "employeeNumber: 15");
    tree = ds.createSnapshot();
    ds.startListening();
    // Copying cfg keeps the base and listener settings. The listener asks for port 0 again, so it
    // gets a port of its own; dropping the log handler keeps log to ds alone.
    InMemoryDirectoryServerConfig cfg2 = new InMemoryDirectoryServerConfig(cfg);
    cfg2.setAccessLogHandler(null);
    // Records the filter without changing the request, so the search then runs as usual.
    cfg2.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
      public void processSearchRequest(InMemoryInterceptedSearchRequest r) { filters.add(r.getRequest().getFilter()); }
    });
    filtering = new InMemoryDirectoryServer(cfg2);
    // Holds the same entries as ds, but changes made through ds never reach it, and it is not
    // restored between tests.
    filtering.restoreSnapshot(tree);
    filtering.startListening();
  }

  @AfterAll
  static void stopServers() {
    ds.shutDown(true);
    filtering.shutDown(true);
  }

  /** A fresh tree, and an Ldap bound as alice. */
  @BeforeEach
  void bind() throws Exception {
    // Undoes the add, modify, rename and delete of earlier tests.
    ds.restoreSnapshot(tree);
    ldap = new Ldap();
    ldap.addLdapEventListener(new LdapEventListener() {
      public void error(LdapErrorEvent e) { events.add(e); }
      public void result(LdapResultEvent e) { events.add(e); }
      public void searchComplete(LdapSearchCompleteEvent e) { events.add(e); }
      // Attributes are read inside the event because the bean holds them only while it fires. A
      // TelteTixException from a getter is kept as a text entry, so the test shows it rather than
      // losing the event.
      public void searchResult(LdapSearchResultEvent e) {
        List<String> attrs = new ArrayList<>();
        try {
          for (int i = 0; i < ldap.getAttrCount(); i++)
            attrs.add(ldap.getAttrType(i) + "=" + new String(ldap.getAttrValue(i)));
        } catch (TelteTixException x) {
          attrs.add(x.toString());
        }
        events.add(new Found(e.messageId, e.DN, attrs));
      }
    });
    ldap.setServerName("127.0.0.1");
    connect(ds);
  }

  /** Binds as alice to server. */
  void connect(InMemoryDirectoryServer server) throws Exception {
    // Closes whatever connection the bean had before binding again, so connect can switch servers;
    // the first call, from bind(), is made on a bean that has not connected yet.
    ldap.unbind();
    ldap.setServerPort(server.getListenPort());
    // The bind uses the bean's DN and Password properties; search() and the other operations later
    // reuse DN as their target.
    ldap.setDN(ALICE);
    ldap.setPassword("wonderland");
    ldap.bind();
    // The bind's answer comes as a Result event, and code 0 is success.
    LdapResultEvent r = next(LdapResultEvent.class);
    assertEquals(0, r.resultCode, r.description);
    assertTrue(ldap.isConnected());
  }

  @AfterEach
  void unbind() throws Exception {
    ldap.unbind();
  }

  /** The next event, which must be of the given class. */
  <T> T next(Class<T> type) throws InterruptedException {
    // A null from a timed-out poll is not an instance, so a missing event fails too, with got null
    // in the message.
    Object e = events.poll(5, TimeUnit.SECONDS);
    if (!type.isInstance(e)) fail("expected " + type.getSimpleName() + ", got " + e);
    return type.cast(e);
  }

  /** Runs a search from base; returns the entries found, and checks the SearchComplete that ends them. */
  List<Found> search(String base, int scope, String filter, String... attrs) throws Exception {
    // The search base goes in DN, the same property used for binds.
    ldap.setDN(base);
    ldap.setSearchScope(scope);
    ldap.setSearchFilter(filter);
    // AttrCount sizes the list of requested types; with zero, as in the base-object search, every
    // attribute comes back.
    ldap.setAttrCount(attrs.length);
    for (int i = 0; i < attrs.length; i++) ldap.setAttrType(i, attrs[i]);
    // The id is read before search(); the SearchComplete and every Found must carry it. The
    // abandon test relies on that, taking getMessageId() - 1 after a search.
    int id = ldap.getMessageId();
    ldap.search();
    List<Found> found = new ArrayList<>();
    Object e;
    while ((e = events.poll(5, TimeUnit.SECONDS)) instanceof Found f) found.add(f);
    if (!(e instanceof LdapSearchCompleteEvent done)) throw new AssertionError("expected SearchComplete, got " + e);
    assertEquals(id, done.messageId);
    assertEquals(0, done.resultCode, done.description);
    for (Found f : found) assertEquals(id, f.messageId);
    return found;
  }

  /** Sets the Attr arrays from "type", "value" pairs. */
  void attrs(String... typeValue) throws TelteTixException {
    // Integer division drops an odd trailing element. An empty type adds a further value to the
    // attribute before it: ("mail", a, "", b) gives mail two values.
    ldap.setAttrCount(typeValue.length / 2);
    for (int i = 0; i < typeValue.length / 2; i++) {
      ldap.setAttrType(i, typeValue[2 * i]);
      ldap.setAttrValue(i, typeValue[2 * i + 1].getBytes());
    }
  }

  void expectResult(int code) throws Exception {
    LdapResultEvent r = next(LdapResultEvent.class);
    assertEquals(code, r.resultCode, r.description);
  }

  /** The bind is in bind(); the unbind reaches the server (under a message id of its own) and closes the connection. */
  @Test
  void bindAsUserAndUnbind() throws Exception {
    // 0 here is the result of the bind made in bind().
    assertEquals(0, ldap.getResultCode());
    // The unbind carries this id, so its log line can be picked out; an unbind gets no reply, so
    // the server's access log is the only witness.
    ldap.setMessageId(4242);
    ldap.unbind();
    assertFalse(ldap.isConnected());
    // Waits up to 50 × 50 ms for the server to log it, because the bean returns before the server
    // has handled the request.
    for (int i = 0; i < 50 && log.stream().noneMatch(l -> l.contains("UNBIND REQUEST") && l.contains("msgID=4242")); i++)
      Thread.sleep(50);
    assertTrue(log.stream().anyMatch(l -> l.contains("UNBIND REQUEST") && l.contains("msgID=4242")), log.toString());
  }

  /** Each kind of filter reaches the server as written (what it decoded equals the SDK's own parse) and finds its entries. */
  @ParameterizedTest
  @CsvSource(delimiter = ';', value = {
      "(uid=bob); bob",
      "(mail=*); alice",
      "(cn=Car*); carol",
      "(cn=*Smith); alice carol",
      "(cn=*o*); bob carol",
      "(cn=A*e*h); alice",
      "(employeeNumber>=15); alice carol",
      "(employeeNumber<=15); bob carol",
      "(&(sn=Smith)(employeeNumber<=16)); carol",
      "(|(uid=bob)(mail=*)); alice bob",
      "(&(objectClass=person)(!(sn=Smith))); bob"})
  void searchByFilterKind(String filter, String uids) throws Exception {
    // Binds to filtering, since only that server records the filters it receives.
    connect(filtering);
    Set<String> dns = new TreeSet<>();
    for (Found f : search(PEOPLE, Ldap.ssWholeSubtree, filter, "uid")) dns.add(f.dn);
    Set<String> expected = new TreeSet<>();
    for (String uid : uids.split(" ")) expected.add("uid=" + uid + "," + PEOPLE);
    assertEquals(expected, dns);
    // The filter the server decoded must equal Filter.create of the same text, so the bean's
    // encoding keeps every kind of component.
    assertEquals(Filter.create(filter), filters.get(filters.size() - 1));
  }

  @Test
  void searchScopeAttributesAndTypesOnly() throws Exception {
    // Single level from BASE finds only ou=people, its one direct child, and the requested ou
    // comes back with its one value.
    List<Found> one = search(BASE, Ldap.ssSingleLevel, "(objectClass=*)", "ou");
    assertEquals(1, one.size());
    assertEquals(PEOPLE, one.get(0).dn);
    assertEquals(List.of("ou=people"), one.get(0).attrs);

    // every value of every attribute, in turn: further values of one attribute come with an empty type
    List<Found> base = search(ALICE, Ldap.ssBaseObject, "(objectClass=*)");
    assertEquals(1, base.size());
    List<String> all = base.get(0).attrs;
    // alice's objectClass values come one after another: the first with its type, and the other
    // three with an empty type, in an order the test does not fix.
    int oc = all.indexOf("objectClass=inetOrgPerson");
    assertTrue(oc >= 0, all.toString());
    assertEquals(Set.of("=organizationalPerson", "=person", "=top"), Set.copyOf(all.subList(oc + 1, oc + 4)));
    assertTrue(all.containsAll(List.of("uid=alice", "cn=Alice Smith", "sn=Smith", "mail=alice@example.com",
        "employeeNumber=20")), all.toString());

    // With values off, each requested attribute comes back with no value, giving cn= and mail=.
    ldap.setSearchReturnValues(false);
    List<Found> types = search(ALICE, Ldap.ssBaseObject, "(objectClass=*)", "cn", "mail");
    assertEquals(List.of("cn=", "mail="), types.get(0).attrs);
  }

  @Test
  void add() throws Exception {
    ldap.setDN("uid=dave," + PEOPLE);
    // The empty types add organizationalPerson to objectClass and a second mail value.
    attrs("objectClass", "inetOrgPerson", "", "organizationalPerson", "uid", "dave", "cn", "Dave Jones",
        "sn", "Jones", "mail", "dave@example.com", "", "dj@example.com");
    ldap.add();
    expectResult(0);
    Entry e = ds.getEntry("uid=dave," + PEOPLE);
    assertNotNull(e);
    assertEquals(Set.of("dave@example.com", "dj@example.com"), Set.of(e.getAttributeValues("mail")));
    assertEquals("Dave Jones", e.getAttributeValue("cn"));
  }

  @Test
  void modifyAddsReplacesAndDeletes() throws Exception {
    ldap.setDN(BOB);
    // Builds four entries: mail with two values (the second under an empty type), then cn and
    // description.
    attrs("mail", "bob@example.com", "", "rs@example.com", "cn", "Robert Stone", "description", "temp");
    // The op is set per index. Index 1 is left unset: as the second value of mail it goes with
    // index 0's add, and the entry ends with both mails.
    ldap.setAttrModOp(0, Ldap.amoAdd);
    ldap.setAttrModOp(2, Ldap.amoReplace);
    // temp is bob's one description, so after the delete the attribute is gone.
    ldap.setAttrModOp(3, Ldap.amoDelete);
    ldap.modify();
    expectResult(0);
    Entry e = ds.getEntry(BOB);
    assertEquals(Set.of("bob@example.com", "rs@example.com"), Set.of(e.getAttributeValues("mail")));
    assertEquals(List.of("Robert Stone"), List.of(e.getAttributeValues("cn")));
    assertFalse(e.hasAttribute("description"));
  }

  @Test
  void modifyRDN() throws Exception {
    ldap.setDN(BOB);
    // With DeleteOldRDN the old uid value bob is removed from the entry, leaving robert as its
    // only uid.
    ldap.setNewRDN("uid=robert");
    ldap.setDeleteOldRDN(true);
    ldap.modifyRDN();
    expectResult(0);
    assertNull(ds.getEntry(BOB));
    assertEquals(List.of("robert"), List.of(ds.getEntry("uid=robert," + PEOPLE).getAttributeValues("uid")));
  }

  @Test
  void delete() throws Exception {
    ldap.setDN(BOB);
    ldap.delete();
    expectResult(0);
    assertNull(ds.getEntry(BOB));
    // Deleting again gets result code 32, no such object.
    ldap.delete();
    expectResult(32);
  }

  @Test
  void compare() throws Exception {
    ldap.setDN(ALICE);
    attrs("mail", "alice@example.com");
    ldap.compare();
    // A compare that holds answers 6 (compareTrue); one that fails answers 5 (compareFalse), with
    // the description [false].
    expectResult(6);
    attrs("mail", "bob@example.com");
    ldap.compare();
    LdapResultEvent r = next(LdapResultEvent.class);
    assertEquals(5, r.resultCode);
    assertEquals("[false]", r.description);
  }

  @Test
  void abandon() throws Exception {
    // The search is over before the abandon, so the server has nothing to stop; the test checks
    // only that the request is sent.
    search(PEOPLE, Ldap.ssWholeSubtree, "(uid=*)");
    // After search() the bean's MessageId is one past the search's, so this is the id just used.
    int id = ldap.getMessageId() - 1;
    ldap.setAbandonMessageId(id);
    ldap.abandon();
    // an abandon has no answer: the next operation's result comes next
    ldap.setDN(ALICE);
    attrs("uid", "alice");
    ldap.compare();
    // Result 6 arriving next shows that no event came for the abandon.
    expectResult(6);
    assertTrue(log.stream().anyMatch(l -> l.contains("ABANDON REQUEST") && l.contains("idToAbandon=" + id)), log.toString());
  }

  @Test
  void wrongPasswordIsRefused() throws Exception {
    // Rebinds on the same bean with a wrong password; 49 is invalid credentials, and the server's
    // text mentions the password.
    ldap.setPassword("looking-glass");
    ldap.bind();
    LdapResultEvent r = next(LdapResultEvent.class);
    assertEquals(49, r.resultCode);
    assertTrue(r.description.contains("password"), r.description);
  }

  @Test
  void searchUnderMissingBaseEndsWithNoSuchObject() throws Exception {
    ldap.setDN("ou=nowhere," + BASE);
    ldap.setSearchFilter("(objectClass=*)");
    ldap.search();
    // The failure ends the search with SearchComplete code 32 and no Found events; DN carries the
    // server's matched DN, the deepest existing entry, here BASE.
    LdapSearchCompleteEvent done = next(LdapSearchCompleteEvent.class);
    assertEquals(32, done.resultCode);
    assertEquals(BASE, done.DN);
  }

  @Test
  void unparsedFilterIsRefusedBeforeSending() throws Exception {
    // None is a whole parenthesized filter: one has no parentheses, two are unbalanced and one is
    // empty.
    for (String bad : new String[] {"uid=alice", "(uid=alice", "(&(uid=alice)", "()"}) {
      ldap.setSearchFilter(bad);
      // Code 335 comes from search() itself, before anything is sent, so no event is queued.
      TelteTixException x = assertThrows(TelteTixException.class, ldap::search, bad);
      assertEquals(335, x.getCode());
    }
    // the bean is not left busy
    search(ALICE, Ldap.ssBaseObject, "(uid=alice)");
    assertTrue(events.isEmpty(), events.toString());
  }
}
